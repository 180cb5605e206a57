/*
 * Reshapes Arabic text word by word with ArabicReshaper and applies one shared asset font to
 * TextViews. The setText helpers load the static Typeface on first use, then set right, centered
 * or unchanged gravity and put reshaped text in the view. reshape splits text into lines, and each
 * line goes through reshapeSentence. That method splits on whitespace, reshapes all-Arabic words
 * whole, cuts mixed words into Arabic and non-Arabic runs and reshapes each run, and copies words
 * with no Arabic letters unchanged. A character counts as Arabic only if it appears in the first
 * column of ArabicReshaper.ARABIC_GLPHIES or in ArabicReshaper.HARAKATE.
 */
package ma.maznet.eladan.arabic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArabicUtilities {


    /**
     * Asset path relative to the assets root, loaded through the Context's AssetManager.
     */
    private static final String FONTS_LOCATION_PATH = "regular.ttf";

    /**
     * Shared by every helper and loaded once from whichever Context reaches a helper first; the
     * check-then-assign is not synchronized.
     */
    static Typeface face;
    public static Configuration lastConfiguration;

    /**
     * Like setTextArabic but leaves the view's gravity as it is.
     */
    public static TextView setTextArabicAdikr(Context con,TextView textView,String text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }

        textView.setTypeface(face);
        textView.setText(reshape(text));
        return textView;
    }

    /**
     * Only sets the font and right alignment; any text already in the view is not reshaped.
     */
    public static TextView getArabicEnabledTextView(Context con,TextView textView){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }

        textView.setTypeface(face);

        textView.setGravity(Gravity.RIGHT);

        return textView;
    }
    public static TextView setTextArabicViewText(Context con,TextView textView,String text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }

        textView.setTypeface(face);

        textView.setText(reshape(text));
        return textView;
    }
    public static TextView setTextArabic(Context con,TextView textView,String text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }

        textView.setTypeface(face);

        textView.setGravity(Gravity.RIGHT);
        textView.setText(reshape(text));
        return textView;
    }

    public static TextView setTextArabicCenter(Context con,TextView textView,String text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }
        textView.setTypeface(face);
        textView.setGravity(Gravity.CENTER);
        textView.setText(reshape(text));
        return textView;
    }

    /**
     * Resource variants call reshapeSentence directly, so a line break in the string resource is
     * treated as whitespace and comes out as a single space.
     */
    public static TextView setTextArabicID(Context con,TextView textView,int text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }
        textView.setTypeface(face);
        textView.setGravity(Gravity.RIGHT);
        textView.setText(reshapeSentence(con.getString(text)));
        return textView;
    }

    /**
     * Returns the reshaped resource string without touching any view, so the shared font is not
     * loaded here.
     */
    public static String getTextArabicRessource(Context con,int text){
        return reshapeSentence(con.getString(text));
    }

    public static TextView setTextArabicCenterID(Context con,TextView textView,int text){
        if(face==null){
            face= Typeface.createFromAsset(con.getAssets(), FONTS_LOCATION_PATH);
        }
        textView.setTypeface(face);
        textView.setGravity(Gravity.CENTER);
        textView.setText(reshapeSentence(con.getString(text)));
        return textView;
    }

    /**
     * Splits on each single whitespace character, so a run of spaces yields empty words that are
     * rejoined with single spaces, keeping inner spacing; trailing whitespace is dropped by split,
     * and null gives an empty array, so reshapeSentence returns "".
     */
    private static String[] getWords(String text){
        if(text!=null){
        return text.split("\\s");}
        else return new String[0];
        }
    // Splits a word into runs of Arabic and non-Arabic characters
    private static String[] getWordsFromMixedWord(String word){
        // Example "x1سلام": "x" and "1" accumulate, then "س" arrives while the run is non-Arabic,
        // so "x1" is emitted and a new run starts; the tail "سلام" is added after the loop.
        String newWord="";
        List<String> wordsExplode=new ArrayList<String>();
        for(int i=0;i <word.length();i++){
            if(isArabicCharacter(word.charAt(i))){
                if(!newWord.equals("")&&!isArabicWord(newWord)){
                    wordsExplode.add(newWord);
                    newWord=""+word.charAt(i);
                }else{
                    newWord+=word.charAt(i);
                }
            }else{
                if(!newWord.equals("")&&isArabicWord(newWord)){
                    wordsExplode.add(newWord);
                    newWord=""+word.charAt(i);
                }else{
                    newWord+=word.charAt(i);
                }
            }
        }
        if(!newWord.equals("")){
            wordsExplode.add(newWord);
        }
        return wordsExplode.toArray(new String[wordsExplode.size()]);
    }
    public static boolean hasArabicLetters(String word){
        for(int i=0;i<word.length();i++){
            if(isArabicCharacter(word.charAt(i))){
                return true;
            }
        }
        return false;
    }
    private static boolean isArabicCharacter(char character){
        String str = String.format("\\u%04x", (int) character);
        // Linear scans of both tables run for every character checked, so the cost of each call
        // grows with word length times table size.
        for(int i=0;i<ArabicReshaper.ARABIC_GLPHIES.length;i++){
            if(ArabicReshaper.ARABIC_GLPHIES[i][0]==character){
                return true;
            }
        }
        for(int i=0;i<ArabicReshaper.HARAKATE.length;i++){
            if(ArabicReshaper.HARAKATE[i]==character){
                return true;
            }
        }
        return false;
    }
    /**
     * An empty string returns true because the loop never runs.
     */
    public static boolean isArabicWord(String word){
        for(int i=0;i<word.length();i++){
            if(!isArabicCharacter(word.charAt(i))){
                return false;
            }
        }
        return true;
    }
    /**
     * Null passes through as null; split drops trailing empty strings, so a trailing "\n" is lost,
     * for example "a\n" becomes the reshaped "a".
     */
    public static String reshape(String text){
        if(text!=null){
        StringBuffer result=new StringBuffer();
        String[] lines=text.split("\n");
        for(int i=0;i<lines.length;i++){
            result.append(reshapeSentence(lines[i]));
            if(i<lines.length-1){
                result.append("\n");
            }
        }
        return result.toString();
        }else return null;
    }
    /**
     * Words are rejoined with single spaces in their original order; only the characters inside
     * each word are replaced by the reshaper's output.
     */
    public static String reshapeSentence(String sentence){
        String[] words=getWords(sentence);
        StringBuffer buff=new StringBuffer("");
        for(int i=0;i<words.length;i++){
            if(hasArabicLetters(words[i])){
                if(isArabicWord(words[i])){
                    buff.append((new ArabicReshaper(words[i])).getReshapedWord());
                }else{
                    String[] mixSplit=getWordsFromMixedWord(words[i]);
                    for(int j=0;j<mixSplit.length;j++){
                        buff.append((new ArabicReshaper(mixSplit[j])).getReshapedWord());
                    }
                }
            }else{
                buff.append(words[i]);
            }
            if(i<words.length-1){
                buff.append(" ");
            }
        }
        return buff.toString();
    }
    /**
     * Each element gets reshapeSentence, so a null element becomes "" rather than null.
     */
    public static String[] reshapeText(String[] slide){
        String[] res=new String[slide.length];
        for(int i=0;i<slide.length;i++){
            res[i]=(reshapeSentence(slide[i]));
        }
        return res;
    }
}
