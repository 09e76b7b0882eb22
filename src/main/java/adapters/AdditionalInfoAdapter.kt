package adapters

import io.test.android.data.model.AdditionalInfoData

/** A cycle's goal, out-of-scope and additional requirements, each under its title. */
class AdditionalInfoAdapter(items: List<AdditionalInfoData>) :
    TextRowAdapter({ items.size }, { view, i -> view.text = "${items[i].title}\n${items[i].content}" })
