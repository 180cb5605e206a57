/*
 * Fills a list of adan recordings from maps with "titre", "lieu" and "file_name" entries. Each row
 * shows the title, an optional place preceded by a dash, and a check icon only when the matching
 * mp3 exists in the adan folder on external storage. Rows are recycled through a MyTag holder kept
 * in the view tag. Tapping the icon asks for confirmation, deletes the file and hides the icon if
 * the delete succeeds.
 */
package ma.maznet.eladan.adandownloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Utils;

public class DownloadAdapter extends BaseAdapter {
    private File path_file;
    LayoutInflater inflater;
    ArrayList<Map<String,String>> listitem;
    private Context context;
/**
 * Shared across getView calls but reassigned at the start of each, so it always refers to the row
 * being bound.
 */
MyTag holder=null;
    public DownloadAdapter(Context context, ArrayList<Map<String,String>> listitem) {
        inflater=LayoutInflater.from(context);
        this.listitem = listitem;
        this.context=context;
    }

    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int i) {
        return listitem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new view is inflated and its children looked up once; recycled views reuse the holder
        // from their tag.
        if (view == null) {
            holder = new MyTag();
            view = inflater.inflate(R.layout.item_downloader, null);
            holder.titre =  (TextView)view.findViewById(R.id.tv_item_downloader_titre1);
            holder.lieu=(TextView)view.findViewById(R.id.tv_item_downloader_lieu);
            holder.trait=(TextView)view.findViewById(R.id.tv_item_downloader_trait);

            holder.img_valide =(ImageView) view.findViewById(R.id.img_downlaod_valide);
            view.setTag(holder);

        } else {
            holder = (MyTag) view.getTag();
        }

        // The cast requires each item to be a HashMap; any other Map implementation throws
        // ClassCastException.
        HashMap<String,String> map=(HashMap<String, String>) listitem.get(i);
        String file_name=map.get("file_name");
       String double_titre=map.get("lieu");
        ArabicUtilities.setTextArabicAdikr(view.getContext(),holder.titre,map.get("titre"));

       // "lieu" must be present. A null value throws here, and only a non-empty value fills the
       // place and the dash; an empty one clears what a recycled row showed.
       if(!double_titre.equals("")){
           ArabicUtilities.setTextArabicAdikr(view.getContext(),holder.lieu,double_titre);
       holder.trait.setText("-");
       } else {
           holder.lieu.setText("");
           holder.trait.setText("");
       }
        ArabicUtilities.setTextArabicAdikr(view.getContext(),holder.titre,map.get("titre"));

        // Overwritten for every row; each listener gets its own File reference, so later rows do
        // not change an earlier row's target.
        path_file = new File(Environment.getExternalStorageDirectory(),
                AdanDownloader.ADAN_DIR + "/" + file_name + ".mp3");
        // Visibility is set in both branches because a recycled row may still show the icon from
        // another item.
        if(path_file.exists()){
            holder.img_valide.setVisibility(View.VISIBLE);
            holder.img_valide.setOnClickListener(new MyOnClickListener(context,path_file,holder.img_valide));
        }
        else holder.img_valide.setVisibility(View.GONE);

        return view;
    }
    private class MyTag{
        TextView titre,lieu,trait;
        ImageView img_valide;


    }
    /**
     * Captures the file and icon of the row as bound. Only a successful delete hides that icon.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private AlertDialog.Builder builder;

        private Context _context;
        File pathfile;
        ImageView img_valide;

        public MyOnClickListener(Context context,File pathfile,ImageView img_valide){
        _context = context;
            this.pathfile=pathfile;
            this.img_valide=img_valide;

        }
        @Override
        public void onClick(View v) {
            builder = new AlertDialog.Builder(context);
            builder.setMessage(ArabicUtilities.reshapeSentence("هل أنت متأكد من أنك تريد حذف هذا الملف ؟"))
                    .setPositiveButton(ArabicUtilities.reshapeSentence("نعم"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Utils.log(pathfile.getAbsolutePath());
                            // When delete returns false, the dialog closes and the icon stays
                            // visible.
                            if(pathfile.delete()){
                                img_valide.setVisibility(View.GONE);
                            }


                        }
                    })
                    .setNegativeButton(ArabicUtilities.reshapeSentence("إلغاء"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();

            // Display the alert dialog on interface
            dialog.show();
        }
    }
}
