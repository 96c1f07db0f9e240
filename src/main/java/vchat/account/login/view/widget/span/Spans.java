/*
 * A Builder appends pieces to one SpannableStringBuilder and remembers where the last piece
 * starts. Each style call spans from there to the current end, and several calls may style the
 * same piece. create returns the builder's own text object.
 */
package vchat.account.login.view.widget.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Styled text built piece by piece: each style call applies to the piece appended last. */
public class Spans {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        public Builder append(CharSequence piece) {
            // For example, after "Hi " (length 3), appending "there" sets start to 3, so the next
            // styles cover 3 to 8.
            start = text.length();
            text.append(piece);
            return this;
        }

        /** Size in sp. */
        public Builder setFontSize(int sp) {
            return span(new AbsoluteSizeSpan(sp, true));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        /** Makes the last piece tappable in the view that will show the text. */
        public Builder setClickSpan(TextView view, ClickableSpan span) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            return span(span);
        }

        public CharSequence create() {
            return text;
        }

        private Builder span(Object span) {
            // Exclusive-exclusive keeps text inserted later at either edge outside the span.
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
