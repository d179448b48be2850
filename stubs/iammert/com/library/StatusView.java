// Replacement for the outside library iammert.com.library (not served by any registry), written for this app:
// a text view that shows the last status it was given (none until the first setStatus).
package iammert.com.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StatusView extends TextView {

    private Status status;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        setText(status == Status.ERROR ? "Error" : "Complete");
        setBackgroundColor(status == Status.ERROR ? 0xFFD32F2F : 0xFF388E3C);
    }
}
