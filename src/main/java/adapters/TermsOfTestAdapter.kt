package adapters

import io.test.android.data.model.TermsOfTestData

/** The terms of a test; a tap shows the term (title, message, help button text). */
class TermsOfTestAdapter(items: List<TermsOfTestData>, onTermClick: (Int, Int, Int) -> Unit) :
    TextRowAdapter({ items.size }, { view, i -> view.setText(items[i].title) },
        { i -> items[i].let { onTermClick(it.title, it.message, it.learnMore) } })
