/*
 * Lets the user pick a default enter or exit animation from a vertical list and saves the choice
 * in preferences under keys built from the user id and the animation type. The intent extra "type"
 * chooses the list: "in_anim" loads enter animations, and any other value (null included) loads
 * exit ones; entries whose isCanBack() is true are dropped. Tapping an entry of field type 0 saves
 * it at once and closes. Any other field type opens SetHandGestureActivity instead, and a field
 * type 1 entry is saved only when a GestureSelectEvent comes back over EventBus, so the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package cn.galvevan.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.DefaultAnimAdapter;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;
import cn.galvevan.videomaker.bean.event.GestureSelectEvent;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.FreehandAnimFactory;
import app.util.PrefsHelper;

import prefs.PreferenceStore;

import ui.DisplayUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.Gson;

public class SetDefaultAnimActivity extends AppCompatActivity {

    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.ivBack)
    public AppCompatImageView ivBack;
    @BindView(R.id.animRv)
    public RecyclerView animRv;

    /**
     * Filtered list from the factory; the adapter is built on this same list, so positions from
     * clicks index into it.
     */
    public List<FreehandAdmissionAnimEntity> animList;
    public String animType;
    public String userId;
    /**
     * Last tapped entry, kept across the trip to the gesture screen so setGestureSelect can save
     * it when the answer arrives.
     */
    public FreehandAdmissionAnimEntity selectedAnim;

    public Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_anim);
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unbinder = ButterKnife.bind(this);
        animType = getIntent().getStringExtra("type");
        FreehandAnimFactory factory = new FreehandAnimFactory();

        if ("in_anim".equals(animType)) {
            title.setText("默认入场动画");
            animList = factory.getEnterAnimations();
        } else {
            title.setText("默认出场动画");
            animList = factory.getExitAnimations();
        }

        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        final Iterator<FreehandAdmissionAnimEntity> iterator = animList.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().isCanBack())
                iterator.remove();
        }

        // Prefix for every saved key; for example, user id "42" with type "in_anim" gives the keys
        // "42_in_anim" and "42_in_anim_gesture".
        userId = PreferenceStore.getInstance(BaseApplication.instance).getString("user_id");
        animRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 12dp of spacing between rows, converted to pixels for the current screen density.
        animRv.addItemDecoration(new SpaceDividerItemDecoration(LinearLayoutManager.VERTICAL, 0, DisplayUtils.dpToPx(this, 12.0), 0));

        DefaultAnimAdapter animAdapter = new DefaultAnimAdapter(R.layout.item_default_anim, animList);
        animAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectedAnim = animAdapter.getData().get(position);
                if (selectedAnim.getFieldType() == 0) {
                    PrefsHelper.putStringSync(SetDefaultAnimActivity.this, userId + "_" + animType, new Gson().toJson(selectedAnim));
                    // -1 records that no gesture choice applies to this animation, unlike the 1 or
                    // 0 written after the gesture screen.
                    PrefsHelper.putIntSync(SetDefaultAnimActivity.this, userId + "_" + animType + "_gesture", -1);
                    finish();
                } else {
                    startActivity(new Intent(SetDefaultAnimActivity.this, SetHandGestureActivity.class));
                }
            }
        });

        animRv.setAdapter(animAdapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields before the EventBus subscription is removed.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGestureSelect(GestureSelectEvent event) {
        // Only field type 1 entries are saved here; the gesture flag is 1 after confirm and 0
        // after cancel, and the animation JSON is written either way.
        if (selectedAnim.getFieldType() == 1) {
            boolean isSelect = event.isSelect();
            PrefsHelper.putStringSync(this, userId + "_" + animType, new Gson().toJson(selectedAnim));

            if (isSelect) {
                PrefsHelper.putIntSync(this, userId + "_" + animType + "_gesture", 1);
            } else {
                PrefsHelper.putIntSync(this, userId + "_" + animType + "_gesture", 0);
            }
            finish();
        }
    }
}
