/*
 * Handles the widget's update broadcast by starting AthanWidgetService, which draws the widget and
 * then stops itself.
 */
package ma.maznet.eladan.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The home-screen widget of the times; AthanWidgetService fills it.
 */
public class AthanWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent service = new Intent(context, AthanWidgetService.class);
        // From API 26, a background start must use startForegroundService, and the service must
        // then call startForeground soon after, which AthanWidgetService does first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
