package cn.galvevan.videomaker.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.account.AccountTestSupport;
import cn.galvevan.videomaker.activity.AudioPeopleActivity;
import cn.galvevan.videomaker.activity.WordTransVoiceActivity;
import cn.galvevan.videomaker.adapter.VoicePeopleAdapter;
import cn.galvevan.videomaker.bean.VoicePeopleBean;
import cn.galvevan.videomaker.fragment.AudioPeopleFragment;
import cn.galvevan.videomaker.fragment.SingleWordTransVoiceFragment;
import stubs.server.StandIns;

/**
 * The voice row opens the voice chooser; its tabs (the app's hot tab, then the backend's categories) and
 * voices (sample links as the backend gives them) come from the backend; a choice returns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChooseVoiceTest {

    @Test
    public void chosenVoiceComesBackToTheSingleVoiceTab() {
        WordTransVoiceActivity tts = DubTestSupport.openTts();
        // a voice whose sample lives at a full address of its own
        JsonObject first = StandIns.backend.items("voices").get(0);
        String sample = first.get("audio").getAsString();
        // A link already complete on the object store's address, which the chooser should pass
        // through as is.
        String fullLink = StandIns.oss.url() + "/samples/voice1.wav";
        first.addProperty("audio", fullLink);
        try {
            chooseTheFirstHotVoice(tts, fullLink);
        } finally {
            first.addProperty("audio", sample);
        }
    }

    private void chooseTheFirstHotVoice(WordTransVoiceActivity tts, String fullLink) {
        SingleWordTransVoiceFragment single = tts.singleFragment;
        // The voice row starts AudioPeopleActivity for a result.
        single.getView().findViewById(R.id.voice_people_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tts).getNextStartedActivityForResult();
        assertEquals(AudioPeopleActivity.class.getName(), request.intent.getComponent().getClassName());

        AudioPeopleActivity chooser = Robolectric.buildActivity(AudioPeopleActivity.class, request.intent).setup().get();
        // The tabs and their pages come from the backend asynchronously; hotTab returns null until
        // the hot page exists.
        TestSupport.waitFor("the condition", () -> hotTab(chooser) != null);
        // the app's own hot tab, then the backend's categories
        assertEquals(Arrays.asList("热门", "男声", "女声"), texts(chooser.magicIndicator, new ArrayList<>()));
        AudioPeopleFragment hot = hotTab(chooser);
        TestSupport.waitFor("the condition", () -> hot.voiceAdapter != null && hot.voiceAdapter.getData().size() > 0);
        // The full link given by the backend must reach the adapter unchanged.
        assertEquals(fullLink, hot.voiceAdapter.getData().get(0).getAudioUrl());
        RecyclerView list = hot.audioPeopleLayout;
        // Lays the list out so that position 0 has a holder to click.
        DubTestSupport.layOut(list);
        VoicePeopleAdapter.VoicePeopleViewHolder row = (VoicePeopleAdapter.VoicePeopleViewHolder) list.findViewHolderForAdapterPosition(0);
        VoicePeopleBean voice = hot.voiceAdapter.getData().get(0);
        // Selecting a voice finishes the chooser with RESULT_OK.
        row.selectView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result goes back to the TTS activity by hand, as Robolectric does not route it
        // between the two.
        shadowOf(tts).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(voice.getVoice(), single.voicePeople);
        assertEquals(voice.getName(), single.voicePeopleTv.getText().toString());
    }

    /**
     * Walks the view tree depth first and appends each TextView's text to out, in child order; it
     * returns the same list it was given.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first tab's page (the local "热门" tab, which lists the backend's hot voices). */
    static AudioPeopleFragment hotTab(AudioPeopleActivity chooser) {
        for (androidx.fragment.app.Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            // Only the hot page has isHot set to 1; getInt gives 0 when the key is absent, so the
            // other category pages do not match.
            if (f instanceof AudioPeopleFragment && f.getArguments() != null && f.getArguments().getInt("isHot") == 1) {
                return (AudioPeopleFragment) f;
            }
        }
        // No hot page has been added yet; waitFor keeps polling until one appears.
        return null;
    }
}
