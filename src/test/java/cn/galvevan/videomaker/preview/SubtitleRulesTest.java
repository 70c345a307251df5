/*
 * Exercises SubtitleList's timing rules through PreviewActivity in a stopped 20 s preview that has
 * no subtitles. Each test adds entities with addSubtitle(entity, false, false) and reads each
 * bean's start and end through times. The expected values follow from a 10 ms gap to each
 * neighbour, a 200 ms minimum length and list order by start time.
 */
package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.bean.SubTitleEntityBean;
import cn.galvevan.videomaker.bean.SubtitleEntity1;
import cn.galvevan.videomaker.view.seekbar.SeekBarSubtitleView;

/** The subtitle rules of editing and identifying subtitles: timing, the 10 ms gaps to neighbours, start-time order, the track handles, word timing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SubtitleRulesTest {

    private PreviewActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn("preview");
        activity = PreviewTestSupport.openStopped(PreviewTestSupport.intent(PreviewTestSupport.scenes(20000, 720, 1280),
                new ArrayList<>(), null, 1, 3L));
    }

    /**
     * Returns {start, end} of the i-th bean in list order, which is start-time order rather than
     * insertion order.
     */
    private long[] times(int i) {
        SubTitleEntityBean bean = activity.subtitleList.get(i);
        return new long[]{bean.getStartTime(), bean.getEndTime()};
    }

    @Test
    public void firstSubtitleKeepsStartZeroAndNoPreviousEndIsMinusOne() {
        activity.addSubtitle(PreviewTestSupport.subtitle(0, 1000, "一"), false, false);
        assertEquals(-1, activity.subtitleList.findPreEndTime(activity.subtitleList.get(0)));
        assertEquals(0, times(0)[0]);
        assertEquals(1000, times(0)[1]);
    }

    @Test
    public void overlapsAreClampedTenMsFromTheNeighbours() {
        activity.addSubtitle(PreviewTestSupport.subtitle(0, 3000, "一"), false, false);
        activity.addSubtitle(PreviewTestSupport.subtitle(6000, 9000, "三"), false, false);
        // Added last, 2500–7000 overlaps both neighbours: its start is moved to 3000 + 10 = 3010
        // and its end to 6000 − 10 = 5990, and it is sorted between them.
        activity.addSubtitle(PreviewTestSupport.subtitle(2500, 7000, "二"), false, false);
        assertEquals("二", activity.subtitleList.get(1).getEntity().getContent());
        assertEquals(3010, times(1)[0]);
        assertEquals(5990, times(1)[1]);
        // the entity follows the bean
        assertEquals(3010, activity.subtitleList.get(1).getEntity().getStartTime());
    }

    @Test
    public void listStaysInStartOrderAndTagsFindTheMovedBeans() {
        activity.addSubtitle(PreviewTestSupport.subtitle(5000, 6000, "后"), false, false);
        // Added second but starting earlier, "前" must come first, proving the list is re-sorted on
        // insert.
        activity.addSubtitle(PreviewTestSupport.subtitle(1000, 2000, "前"), false, false);
        assertEquals("前", activity.subtitleList.get(0).getEntity().getContent());
        assertEquals("后", activity.subtitleList.get(1).getEntity().getContent());
        SubTitleEntityBean later = activity.subtitleList.get(1);
        assertSame(later, activity.subtitleList.findByTag(later.getDragView().getTag()));
        // With no later subtitle, findNextStartTime falls back to the given limit, here the 20000
        // ms project end.
        assertEquals(20000, activity.subtitleList.findNextStartTime(later, 20000));
        assertTrue(activity.subtitleList.isBetweenTime(1500));
        // 1500 lies inside 1000–2000, while 3000 lies in the gap before 5000.
        assertFalse(activity.subtitleList.isBetweenTime(3000));
    }

    @Test
    public void trackHandlesKeepZeroTheGapAndTheMinimumLength() {
        activity.addSubtitle(PreviewTestSupport.subtitle(500, 2000, "一"), false, false);
        activity.addSubtitle(PreviewTestSupport.subtitle(3000, 4000, "二"), false, false);
        SeekBarSubtitleView<ScenesMaterialEntity> track = activity.seekBarSubtitleView;
        SubTitleEntityBean first = activity.subtitleList.get(0);
        SubTitleEntityBean second = activity.subtitleList.get(1);
        // 100 px to the left is 800 ms: the first subtitle stops at 0
        track.leftTouch(-100f, first.getDragView());
        assertEquals(0, first.getStartTime());
        // the end cannot run into the next subtitle
        track.rightTouch(500f, first.getDragView());
        assertEquals(2990, first.getEndTime());
        // the second keeps 10 ms after the first and at least 200 ms of length
        track.leftTouch(-200f, second.getDragView());
        assertEquals(3000, second.getStartTime());
        // −1000 px would put the end before the start; it stops at 3000 + 200 = 3200.
        track.rightTouch(-1000f, second.getDragView());
        assertEquals(3200, second.getEndTime());
    }

    @Test
    public void splittingNeedsTwoHundredMsOnEachSide() {
        activity.addSubtitle(PreviewTestSupport.subtitle(1000, 5000, "一二"), false, false);
        SubTitleEntityBean bean = activity.subtitleList.get(0);
        // For 1000–5000, 1100 leaves only 100 ms before the split point and 4900 only 100 ms after
        // it; 1200 is exactly 200 ms in, which counts.
        assertFalse(activity.subtitleList.isInEntity(bean, 1100, 200));
        assertTrue(activity.subtitleList.isInEntity(bean, 1200, 200));
        assertFalse(activity.subtitleList.isInEntity(bean, 4900, 200));
    }

    @Test
    public void recognisedWordsBecomeSubtitlesWithTheirTimes() {
        SubtitleEntity1 sentence = new SubtitleEntity1();
        sentence.setBg("1000");
        sentence.setEd("4000");
        sentence.setWordsResultList(Arrays.asList(word(sentence, 12, 50, "你"), word(sentence, 50, 90, "好"),
                word(sentence, 90, 90, "，"), word(sentence, 100, 150, "世"), word(sentence, 150, 200, "界"),
                word(sentence, 200, 200, "。")));
        // Word times are in 10 ms units from the sentence start: 1000 + 12 * 10 = 1120 and 1000 +
        // 90 * 10 = 1900 bound "你好", and 1000 + 100 * 10 = 2000 and 1000 + 200 * 10 = 3000 bound
        // "世界". Each punctuation mark closes a subtitle, is left out of its text and supplies its
        // end time.
        activity.onSubtitleRecognized(new ArrayList<>(Arrays.asList(sentence)), "task-1");
        TestSupport.idle();

        assertEquals(2, activity.subtitleList.size());
        assertEquals("你好", activity.subtitleList.get(0).getEntity().getContent());
        assertEquals(1120, times(0)[0]);
        assertEquals(1900, times(0)[1]);
        assertEquals("世界", activity.subtitleList.get(1).getEntity().getContent());
        assertEquals(2000, times(1)[0]);
        assertEquals(3000, times(1)[1]);
    }

    private static SubtitleEntity1.AlternativeEntity word(SubtitleEntity1 sentence, long bg, long ed, String text) {
        // AlternativeEntity is an inner class, so each word is created through its sentence
        // instance.
        SubtitleEntity1.AlternativeEntity w = sentence.new AlternativeEntity();
        w.setWordBg(bg);
        w.setWordEd(ed);
        w.setWordsName(text);
        return w;
    }
}
