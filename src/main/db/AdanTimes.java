import java.time.LocalDate;
import java.util.Locale;

/**
 * Prints the SQL of the cities (Villes, GPS) and of their prayer times (Adan), one row per day of a
 * leap year in day order, dateadan as dd/MM, times as HH:MM in Morocco's standard time (UTC+0).
 * Fajr at 19 degrees, Isha at 17, Asr at a shadow factor of 1. The build runs it:
 * java AdanTimes.java | sqlite3 adandbase_v8
 */
public class AdanTimes {

    static final Object[][] VILLES = {
            {"Casablanca", "الدار البيضاء", 33.5731, -7.5898},
            {"Rabat", "الرباط", 34.0209, -6.8416},
            {"Fes", "فاس", 34.0331, -5.0003},
            {"Marrakech", "مراكش", 31.6295, -7.9811},
            {"Tanger", "طنجة", 35.7595, -5.8340},
            {"Agadir", "أكادير", 30.4278, -9.5981},
            {"Oujda", "وجدة", 34.6814, -1.9086},
            {"Meknes", "مكناس", 33.8935, -5.5473},
            {"Tetouan", "تطوان", 35.5785, -5.3684},
            {"Laayoune", "العيون", 27.1253, -13.1625},
    };

    public static void main(String[] args) {
        StringBuilder sql = new StringBuilder("BEGIN;\n");
        for (Object[] v : VILLES) {
            String fr = (String) v[0];
            double lat = (Double) v[2], lon = (Double) v[3];
            sql.append(String.format(Locale.ROOT, "INSERT INTO Villes VALUES ('%s', '%s');%n", fr, v[1]));
            sql.append(String.format(Locale.ROOT, "INSERT INTO GPS VALUES ('%s', %.4f, %.4f);%n", fr, lat, lon));
            for (LocalDate day = LocalDate.of(2024, 1, 1); day.getYear() == 2024; day = day.plusDays(1)) {
                double[] t = times(day, lat, lon);
                sql.append(String.format(Locale.ROOT, "INSERT INTO Adan VALUES ('%s', '%02d/%02d', '%s', '%s', '%s', '%s', '%s', '%s');%n",
                        fr, day.getDayOfMonth(), day.getMonthValue(), hm(t[0]), hm(t[1]), hm(t[2]), hm(t[3]), hm(t[4]), hm(t[5])));
            }
        }
        System.out.print(sql.append("COMMIT;\n"));
    }

    /**
     * Fajr, sunrise, dhuhr, asr, maghrib and isha in hours UTC.
     */
    static double[] times(LocalDate day, double lat, double lon) {
        double d = day.toEpochDay() - 10957 - lon / 360; // days from 2000-01-01 12:00 UT to local noon
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double decl = Math.asin(Math.sin(e) * Math.sin(l));
        double eqt = q / 15 - ra;
        eqt = eqt - 24 * Math.round(eqt / 24);
        double dhuhr = 12 - lon / 15 - eqt;
        double phi = Math.toRadians(lat);
        double sunrise = arc(0.833, decl, phi);
        double shadow = Math.atan(1 / (1 + Math.tan(Math.abs(phi - decl))));
        double asr = Math.toDegrees(Math.acos((Math.sin(shadow) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi)))) / 15;
        return new double[]{dhuhr - arc(19, decl, phi), dhuhr - sunrise, dhuhr, dhuhr + asr, dhuhr + sunrise, dhuhr + arc(17, decl, phi)};
    }

    /**
     * Hours between noon and the sun at the given depth below the horizon.
     */
    static double arc(double depth, double decl, double phi) {
        double cos = (-Math.sin(Math.toRadians(depth)) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi));
        return Math.toDegrees(Math.acos(cos)) / 15;
    }

    static String hm(double hours) {
        long minutes = Math.round(hours * 60);
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
