/*
 * Handles its broadcast by running AdanUpdate.upDateAdan with the receiving context; the intent's
 * contents are not read.
 */
package ma.maznet.eladan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NextDayUpdateReceiver extends BroadcastReceiver {

	  @Override
	  public void onReceive(Context context, Intent intent){
		  new AdanUpdate(context).upDateAdan();
	  }
}
