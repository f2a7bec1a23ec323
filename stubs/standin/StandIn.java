// Shared by the stand-ins of the ad SDKs: a helper of the stand-ins, not part of any real SDK.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Main-looper answers, "nofill" ids, bid prices and a plain full-screen ad. */
public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean noFill(String id) {
        return id != null && id.contains("nofill");
    }

    /** The id's trailing number read as cents: "zone_150" gives 1.5; 0 without one. */
    public static double cents(String id) {
        Matcher m = Pattern.compile("(\\d+)$").matcher(id == null ? "" : id);
        return m.find() ? Double.parseDouble(m.group(1)) / 100 : 0;
    }

    /** A full-screen dialog: a tap runs click, closing it runs close. False when it can't be shown. */
    public static boolean show(Context ctx, String label, Runnable click, Runnable close) {
        if (ctx == null) return false;
        try {
            Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView view = new TextView(ctx);
            view.setText(label);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> click.run());
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> close.run());
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
