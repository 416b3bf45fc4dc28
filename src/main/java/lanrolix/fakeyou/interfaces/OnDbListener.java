/*
 * Callback that receives a list of string maps once data has been loaded.
 */
package lanrolix.fakeyou.interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnDbListener {
    void onDb(ArrayList<HashMap<String, String>> data);
}
