// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, which Maven
// Central doesn't serve): the interface that every generated binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
