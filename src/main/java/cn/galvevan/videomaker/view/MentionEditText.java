package cn.galvevan.videomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dubbing text box. Pause markers ("<1s>", "<0.5s>", "<0.1s>") inserted into the text are
 * reported as character ranges, which the synthesizers turn into SSML breaks.
 */
public class MentionEditText extends AppCompatEditText {
    private static final Pattern PAUSE_PATTERN = Pattern.compile("<(1|0.5|0.1)s>");
    /**
     * The limit on spoken characters; the screens' text watchers enforce it, pause markers left out.
     */
    private int maxLength;

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The ranges of the pause markers in the current text, sorted by start.
     */
    public List<Range> getRangeArrayList() {
        List<Range> ranges = new ArrayList<>();
        Matcher matcher = PAUSE_PATTERN.matcher(getText() == null ? "" : getText().toString());
        while (matcher.find()) {
            ranges.add(new Range(matcher.start(), matcher.end()));
        }
        Collections.sort(ranges);
        return ranges;
    }

    /**
     * One pause marker: characters [from, to) of the text.
     */
    public static class Range implements Comparable<Range> {
        private final int from;
        private final int to;

        public Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        @Override
        public int compareTo(Range other) {
            return Integer.compare(from, other.from);
        }
    }
}
