package ma.maznet.eladan.arabic;

/**
 * Turns the Arabic letters of a word into their contextual presentation forms (isolated, final,
 * initial, medial) and joins lam with a following alef into one ligature. Other characters pass
 * through unchanged. The word keeps its logical order; the view lays it out right to left.
 */
public class ArabicReshaper {

    /**
     * Each row: the base letter, then its isolated and final forms, then its initial and medial
     * forms for the letters that join on both sides.
     */
    public static final char[][] ARABIC_GLPHIES = {
            {'\u0621', '\uFE80'},
            {'\u0622', '\uFE81', '\uFE82'},
            {'\u0623', '\uFE83', '\uFE84'},
            {'\u0624', '\uFE85', '\uFE86'},
            {'\u0625', '\uFE87', '\uFE88'},
            {'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'},
            {'\u0627', '\uFE8D', '\uFE8E'},
            {'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'},
            {'\u0629', '\uFE93', '\uFE94'},
            {'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'},
            {'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'},
            {'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'},
            {'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'},
            {'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'},
            {'\u062F', '\uFEA9', '\uFEAA'},
            {'\u0630', '\uFEAB', '\uFEAC'},
            {'\u0631', '\uFEAD', '\uFEAE'},
            {'\u0632', '\uFEAF', '\uFEB0'},
            {'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'},
            {'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'},
            {'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'},
            {'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'},
            {'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'},
            {'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'},
            {'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'},
            {'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'},
            {'\u0640', '\u0640', '\u0640', '\u0640', '\u0640'},
            {'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'},
            {'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'},
            {'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'},
            {'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'},
            {'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'},
            {'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'},
            {'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'},
            {'\u0648', '\uFEED', '\uFEEE'},
            {'\u0649', '\uFEEF', '\uFEF0'},
            {'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'},
    };

    /**
     * Marks that sit on a letter and do not break the joining.
     */
    public static final char[] HARAKATE = {
            '\u064B', '\u064C', '\u064D', '\u064E', '\u064F', '\u0650', '\u0651', '\u0652', '\u0670'
    };

    /**
     * Lam-alef ligatures: the alef, then the isolated and final forms.
     */
    private static final char[][] LAM_ALEF = {
            {'\u0622', '\uFEF5', '\uFEF6'},
            {'\u0623', '\uFEF7', '\uFEF8'},
            {'\u0625', '\uFEF9', '\uFEFA'},
            {'\u0627', '\uFEFB', '\uFEFC'},
    };

    private final String word;

    public ArabicReshaper(String word) {
        this.word = word;
    }

    public String getReshapedWord() {
        StringBuilder out = new StringBuilder();
        char[] c = word.toCharArray();
        for (int i = 0; i < c.length; i++) {
            char[] forms = row(ARABIC_GLPHIES, c[i]);
            if (forms == null) {
                out.append(c[i]);
                continue;
            }
            int prev = neighbour(c, i, -1);
            boolean joinsBefore = prev >= 0 && row(ARABIC_GLPHIES, c[prev]).length == 5;
            int next = neighbour(c, i, 1);
            if (c[i] == '\u0644' && next >= 0) {
                char[] ligature = row(LAM_ALEF, c[next]);
                if (ligature != null) {
                    out.append(joinsBefore ? ligature[2] : ligature[1]);
                    // the marks between lam and alef stay with the ligature
                    out.append(c, i + 1, next - i - 1);
                    i = next;
                    continue;
                }
            }
            boolean joinsAfter = forms.length == 5 && next >= 0;
            if (forms.length == 2) {
                out.append(forms[1]);
            } else if (joinsBefore && joinsAfter) {
                out.append(forms[4]);
            } else if (joinsAfter) {
                out.append(forms[3]);
            } else if (joinsBefore) {
                out.append(forms[2]);
            } else {
                out.append(forms[1]);
            }
        }
        return out.toString();
    }

    /**
     * Index of the nearest letter before (step -1) or after (step 1), past any harakat; -1 when
     * the word ends or a character that is not an Arabic letter comes first.
     */
    private static int neighbour(char[] c, int i, int step) {
        for (int j = i + step; j >= 0 && j < c.length; j += step) {
            if (isHaraka(c[j])) continue;
            return row(ARABIC_GLPHIES, c[j]) == null ? -1 : j;
        }
        return -1;
    }

    private static boolean isHaraka(char c) {
        for (char h : HARAKATE) {
            if (h == c) return true;
        }
        return false;
    }

    /**
     * The row of the table whose first character is c; null when there is none.
     */
    private static char[] row(char[][] table, char c) {
        for (char[] row : table) {
            if (row[0] == c) return row;
        }
        return null;
    }
}
