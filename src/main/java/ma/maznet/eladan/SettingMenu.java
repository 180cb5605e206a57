/*
 * Builds a settings menu screen in which every labelled TextView from the setting_listmenu layout
 * gets reshaped Arabic text and a click listener that opens another screen. One entry instead
 * opens a single-choice dialog that shifts the Hijri date by -2 to +2 days and saves the chosen
 * shift as an int under SettingAdan.OFFSET_HIJRI. The dialog's five labels are computed once in
 * onCreate and kept in the items field, so they reflect the date when the activity was created,
 * not when the dialog opens. No other preference is written in this file.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.utils.Utils;

/**
 * The fields are shared between onCreate and the anonymous listeners it creates, which run later
 * on click.
 */
public class SettingMenu extends Activity {

	/**
	 * Set to this in onCreate so the anonymous listeners can start activities and build dialogs;
	 * it is null until onCreate runs.
	 */
	Context context;
	/**
	 * Reassigned on every click of the Hijri entry, so each opening builds a fresh dialog.
	 */
	AlertDialog.Builder builder;
	/**
	 * Five reshaped Hijri date labels where index i stands for an offset of i - 2 days; filled
	 * once in onCreate.
	 */
	CharSequence[] items;

	/**
	 * setContentView must run before the findViewById lookups, otherwise they return null and the
	 * following setText and listener calls fail.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_listmenu);

		context = this;

		// Selection ville
		final TextView selectionville = (TextView) findViewById(R.id.selectionville);
		ArabicUtilities.setTextArabicCenterID(this, selectionville,
				R.string.selectionville);

		// Selection moadine
		final TextView selectionmoadin = (TextView) findViewById(R.id.selectionmoadin);
		ArabicUtilities.setTextArabicCenterID(this, selectionmoadin,
				R.string.selectionmoadin);

		
		// Selection adan sound
		final TextView selectionadan = (TextView) findViewById(R.id.selectionadan);
		ArabicUtilities.setTextArabicCenterID(this, selectionadan,
				R.string.selectionadan);
		
		// Selection alert
		final TextView selectiontalert = (TextView) findViewById(R.id.selection_alert);
		ArabicUtilities.setTextArabicCenterID(this, selectiontalert,
				R.string.selection_alert);
		
		// Selection silence
		final TextView selectionsilence = (TextView) findViewById(R.id.selection_silence);
		ArabicUtilities.setTextArabicCenterID(this, selectionsilence,
				R.string.selection_silence);
		
		// correction_hijri
		final TextView hijriAdjust = (TextView) findViewById(R.id.correction_hijri);
		ArabicUtilities.setTextArabicCenterID(this, hijriAdjust,
				R.string.correction_hijri);

		// Adkar
		final TextView adkar_menu = (TextView) findViewById(R.id.setting_adkar_menu);
		ArabicUtilities.setTextArabicCenterID(this, adkar_menu,
				R.string.active_adkar);
		
		// ADAN VOLUME
		final TextView adanvolume = (TextView) findViewById(R.id.adan_volume);
		ArabicUtilities.setTextArabicCenterID(this, adanvolume,
				R.string.adan_volume);
		
		// ADAN NOTIFICATION
		final TextView adannotification = (TextView) findViewById(R.id.adan_notification);
		ArabicUtilities.setTextArabicCenterID(this, adannotification,
				R.string.adan_notification);
		
		// ETE_time
		final TextView eteTime = (TextView) findViewById(R.id.selection_ete_time);
		ArabicUtilities.setTextArabicCenterID(this, eteTime,
				R.string.selection_ete_time);
		

		// ADAN TIMES AND MORE
		final TextView adanTime = (TextView) findViewById(R.id.selection_adan_time_setting);
		ArabicUtilities.setTextArabicCenterID(this, adanTime,
				R.string.selection_adan_time_setting);

		// Some entries start their target screen inline while others go through the start* methods
		// below; both ways only build an explicit Intent with no extras and start it.
		adanTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent i = new Intent(context,
						AdanTimeSettingActivity.class);

				context.startActivity(i);
			}
		});
		
		
		
		selectionville.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startSelectionVille();
			}
		});

		selectionmoadin.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startSelectionMoadin();
			}
		});

		selectionadan.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startSelectionAdan();
			}
		});
		
		adkar_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent i = new Intent(context,
						AdkarAlarm_Activity.class);

				context.startActivity(i);
			}
		});
		
		selectionsilence.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startSilence();
			}
		});

		selectiontalert.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startAlert();
			}
		});
		
		adannotification.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent i = new Intent(context,
						NotificationAdanTimes.class);

				context.startActivity(i);
			}
		});
		

		adanvolume.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Intent i = new Intent(context,
						VolumActivity.class);

				context.startActivity(i);
			}
		});

		
		
		// Hijri dates for offsets -2 .. +2 days
		int nday = -2;

		// nday is post-incremented inside the loop, so it takes -2, -1, 0, 1, 2 in turn: items[0]
		// is the Hijri date shifted back two days, items[2] uses offset 0 and items[4] is shifted
		// forward two days; each label is day, month name from Utils.moisHijri and year, reshaped
		// for display.
		items = new CharSequence[5];
		for (int i = 0; i < 5; i++) {

			// Each iteration builds its HijriCalendar from a fresh Calendar.getInstance() for the
			// current moment plus the nday offset.
			final HijriCalendar hCalendar = new HijriCalendar(
					Calendar.getInstance(), nday++);
			items[i] = ArabicUtilities.reshape(hCalendar
					.get(Calendar.DAY_OF_MONTH)
					+ " "
					+ Utils.moisHijri(hCalendar.get(Calendar.MONTH))
					+ " " + hCalendar.get(Calendar.YEAR));
		}

		hijriAdjust.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				builder = new AlertDialog.Builder(context);

				builder.setTitle(ArabicUtilities.reshape("ضبط التاريخ الهجري"));

				// The stored offset maps to the preselected row by adding 2: an unset key reads as
				// 0 and checks row 2, while a stored -1 checks row 1.
				final int offset_hijri = SettingAdan.getPerInt(
						getApplicationContext(), SettingAdan.OFFSET_HIJRI);

				builder.setSingleChoiceItems(items, offset_hijri + 2,
						new DialogInterface.OnClickListener() {

							// Choosing a row saves nothing; the selection is read from the list
							// only when the positive button is pressed, so closing the dialog any
							// other way leaves OFFSET_HIJRI unchanged.
							public void onClick(
									final DialogInterface dialogInterface,
									int item) {
							}
						});

				// The negative button writes no preference.
				builder.setNegativeButton(ArabicUtilities.reshape("إلغاء"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				builder.setPositiveButton(ArabicUtilities.reshape("حفظ"),
						new DialogInterface.OnClickListener() {

							public void onClick(
									final DialogInterface dialogInterface,
									final int item) {
								// position - 2 turns the checked row back into an offset, so row 0
								// saves -2 and row 4 saves +2, the inverse of the offset + 2 used
								// to preselect.
								final int position = ((AlertDialog) dialogInterface)
										.getListView().getCheckedItemPosition();
								final int nb = position - 2;
								SettingAdan.setPerInt(getApplicationContext(),
										SettingAdan.OFFSET_HIJRI, nb);

							}
						});

				final AlertDialog alert = builder.create();

				alert.show();

			}

		});
		
		
		eteTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startEteTime();
			}
		});
		
	}

	/**
	 * Each start* method launches one screen with this activity as the Context and passes no
	 * extras.
	 */
	public void startSelectionVille() {

		final Intent i = new Intent(this, SelectionVille.class);
		startActivity(i);

	}

	public void startSelectionMoadin() {
		final Intent i = new Intent(this, ListMoadinActivity.class);
		startActivity(i);

	}

	public void startSelectionAdan() {
		final Intent i = new Intent(this, ListAdanActivity.class);
		startActivity(i);

	}

	public void startSilence() {
		final Intent i = new Intent(this, ListSilenceActivity.class);
		startActivity(i);

	}
	
	public void startAlert() {
		final Intent i = new Intent(this, AlertAvantAdanActivity.class);
		startActivity(i);

	}
	
	/**
	 * Called only from the eteTime listener set up in onCreate.
	 */
	public void startEteTime() {
		final Intent i = new Intent(this, EteTimeActivity.class);
		startActivity(i);

	}
	

}
