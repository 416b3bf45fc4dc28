/*
 * Declares an Activity subclass whose one method, finds, has an empty body.
 */
package lanrolix.fakeyou.activities;

import android.app.Activity;

public class MyActivity extends Activity {
	
	public void finds(){
		
	}

}
