/*
 * Single-method callback that is handed the View a click happened on.
 */
package lanrolix.fakeyou.interfaces;

import android.view.View;

public interface OnListClickListener {
    void onClick(View view);
}
