/*
 * Shows a horizontal strip of scenes, keeps a chosen scene scrolled to the middle, shows that
 * scene's length and the total length in seconds, and turns taps, menu choices and drags into
 * EventBus events. bindScenes supplies the list, builds the adapter, drag helper and item
 * listeners, then calls showScene. showScene sets currentScene, which the background and animation
 * handlers read later. Drags reorder the shared scenes list in place before the move is posted.
 * While attached to a window the view is subscribed to EventBus and refreshes single items or the
 * whole adapter from refresh events.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.SceneAdapter;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.event.EditSceneEvent;
import cn.galvevan.videomaker.bean.event.RefreshSceneAnimEvent;
import cn.galvevan.videomaker.bean.event.RefreshSceneShowEvent;
import cn.galvevan.videomaker.bean.event.SetSceneBackGroundEvent;
import cn.galvevan.videomaker.bean.sceneanim.SceneAnimBean;
import cn.galvevan.videomaker.dialog.EditSceneMenuDialog;
import cn.galvevan.videomaker.dialog.SelectAnimDialog;
import cn.galvevan.videomaker.view.CenterLayoutManager;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import ui.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;



import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;


public class SceneShowView extends LinearLayout {
    public RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter in bindScenes, so the swaps made while
     * dragging change the caller's list too.
     */
    public List<ScenesEntity> scenes = new ArrayList<>();
    public SceneAdapter adapter;
    public int sceneMode;
    public CenterLayoutManager layoutManager;
    /**
     * Stays 0 until the first laid-out item has been measured; showScene uses 0 to choose between
     * waiting for layout and centering at once.
     */
    public int itemWidth;
    public TextView durationText;
    public ScenesEntity currentScene;
    /**
     * Kept so a later bindScenes can remove the old spacing before adding a new one; RecyclerView
     * keeps every added decoration, so the gaps would otherwise add up.
     */
    private RecyclerView.ItemDecoration spaceDecoration;

    public SceneShowView(Context context) {
        this(context, null);
    }

    public SceneShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    /**
     * Runs from the constructor, so recyclerView, layoutManager and durationText are set before
     * any other method can use them.
     */
    public final void initView() {
        inflate(getContext(), R.layout.layout_scene_list, this);
        recyclerView = findViewById(R.id.rv_scenes);
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        durationText=findViewById(R.id.tv_scene_duration);
    }


    /**
     * isForce picks an animated scroll; otherwise the scene is placed so its item sits in the
     * middle of the app width. The label is built from currentScene and the whole list, so scenes
     * must already be bound.
     */
    public void showScene(ScenesEntity scenesEntity, boolean isForce) {
        if (layoutManager != null) {
          currentScene=scenesEntity;
            DecimalFormat df = new DecimalFormat("0.#");
            // Milliseconds become seconds in float, and "0.#" keeps at most one decimal, so 2500
            // gives "2.5" and 3000 gives "3".
            String currentDur = df.format(currentScene.getDuration() * 1f / 1000);
            df = new DecimalFormat("0.#");
            String sumDur = df.format(ScenesEntity.getDuration(scenes) * 1f / 1000);
            durationText.setText("当前场景时长"+currentDur+"s，视频总时长"+sumDur+"s");
            if (isForce) {
                // A fresh RecyclerView.State is passed because the layout manager's smooth scroll
                // needs one and none is at hand outside a layout pass.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(),
                        scenes.indexOf(scenesEntity));
            } else {
                if (itemWidth == 0) {
                    // Item width is unknown until the first layout pass, so center the scene once it is measured
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // A child width of 0 means layout has not finished, so the listener
                            // stays registered and tries again on the next pass.
                            if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getWidth() > 0) {
                                itemWidth = recyclerView.getChildAt(0).findViewById(R.id.root).getWidth();
                                // Offset is half of what XPopupUtils.getAppWidth returns minus the item width, e.g.
                                // 1080 and 300 give 390.
                                layoutManager.scrollToPositionWithOffset(scenes.indexOf(scenesEntity),
                                        (int) ((1f * (XPopupUtils.getAppWidth(getContext()) - itemWidth) / 2)));
                                // Removed after one successful centering so later layout passes
                                // don't keep jumping the list back to this scene.
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                    // Brings the scene into view at once so its item gets laid out; the listener
                    // above then moves it to the centered offset.
                    layoutManager.scrollToPosition(scenes.indexOf(scenesEntity));

                } else {
                    // Width already known from an earlier layout, so the offset is worked out
                    // straight away with the same formula.
                    layoutManager.scrollToPositionWithOffset(scenes.indexOf(scenesEntity),
                            (int) ((1f * (XPopupUtils.getAppWidth(getContext()) - itemWidth) / 2)));
                }

            }
        }

    }


    /**
     * Each call replaces the list, mode and adapter, then centers scenesEntity without animation
     * through showScene.
     */
    public void bindScenes(List<ScenesEntity> scenes, int sceneMode, ScenesEntity scenesEntity) {
        this.scenes = scenes;
        this.sceneMode = sceneMode;
        adapter = new SceneAdapter(getContext(), this.sceneMode, this.scenes);
        recyclerView.setAdapter(adapter);
        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        // The two 15 dp values are turned into pixels for this device before going to the divider.
        spaceDecoration = new SpaceDividerItemDecoration(0, 0,
                DisplayUtils.dpToPx(getContext(), 15.0), DisplayUtils.dpToPx(getContext(), 15.0));
        recyclerView.addItemDecoration(spaceDecoration);

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // fromPosition is set when a drag starts and toPosition after each accepted move; -1
            // in either means no drag or no move yet.
            public int fromPosition = -1;
            public int toPosition = -1;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Only left and right drags are allowed, and the 0 turns swiping off.
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press dragging is off because onItemLongPress below starts the drag itself,
                // after checking edit mode.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            // Called at each step as the held item passes a neighbour, so a drag from 0 across two
            // items swaps 0↔1, then 1↔2, leaving toPosition at 2 while fromPosition stays 0.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The last item cannot be a drop target
                if (toPosition != adapter.getItemCount() - 1) {
                    Collections.swap(SceneShowView.this.scenes, fromPosition, toPosition);
                    this.toPosition = toPosition;
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Saves where the drag began so clearView can report the whole move as one start and
            // end pair.
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    fromPosition = viewHolder.getAdapterPosition();
                    super.onSelectedChanged(viewHolder, actionState);
                }
            }

            // Runs when the drag ends. A real move leaves edit mode and posts an EditSceneEvent of
            // type 3 with the pair; dropping back at the start, or never passing another item,
            // only turns edit mode off.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (fromPosition != -1 && toPosition != -1) {
                    if (fromPosition != toPosition) {
                        adapter.exitEditMode();
                        EditSceneEvent event = new EditSceneEvent(3);
                        event.setStartToPosition(new Pair<>(fromPosition, toPosition));
                        EventBus.getDefault().post(event);
                    } else {
                        adapter.setEditMode(false);
                    }
                    // Reset so the next drag does not report the old positions.
                    toPosition = -1;
                    fromPosition = -1;
                } else if (fromPosition != -1) {
                    adapter.setEditMode(false);
                }
                super.clearView(recyclerView, viewHolder);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);


        adapter.setListener(new SceneAdapter.SceneActionListener() {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                if (adapter != null && !adapter.isEditMode()) {
                    itemTouchHelper.startDrag(viewHolder);
                    adapter.setEditMode(true);
                }

            }

            @Override
            public void onCurrentItemClick(RecyclerView.ViewHolder viewHolder) {
                EditSceneMenuDialog dialog = new EditSceneMenuDialog(getContext());
                dialog.setListener(new EditSceneMenuDialog.SceneMenuListener() {
                    @Override
                    public boolean onThirdOption() {
                        EditSceneEvent event = new EditSceneEvent(1);
                        // The index is one past the tapped item, so for position 2 the event
                        // carries 3, and no entity is set.
                        event.setIndex(viewHolder.getAdapterPosition() + 1);
                        EventBus.getDefault().post(event);
                        return true;
                    }

                    @Override
                    public boolean onFirstOption() {
                        // Deep copy of the scene through JSON serialization
                        ScenesEntity entity = new Gson().
                                fromJson(new Gson().
                                        toJson(SceneShowView.this.scenes.get(
                                                viewHolder.getAdapterPosition())), ScenesEntity.class);
                        // Same type and index as the third option, but the event also carries the
                        // copied scene.
                        EditSceneEvent event = new EditSceneEvent(1);
                        event.setIndex(viewHolder.getAdapterPosition() + 1);
                        event.setEntity(entity);
                        EventBus.getDefault().post(event);
                        return true;
                    }

                    @Override
                    public boolean onSecondOption() {
                        // Type 2 carries the tapped item's own position, not the one after it.
                        EditSceneEvent event = new EditSceneEvent(2);
                        event.setIndex(viewHolder.getAdapterPosition());
                        EventBus.getDefault().post(event);
                        return true;
                    }
                });
                dialog.showAt(viewHolder.itemView.findViewById(R.id.root));
                dialog.show();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // A plain tap posts type 4 with the tapped position.
                EditSceneEvent event = new EditSceneEvent(4);
                event.setIndex(viewHolder.getAdapterPosition());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onDeleteClick(RecyclerView.ViewHolder viewHolder) {
                // getAdapterPosition gives -1 while the holder has no valid position, so the range
                // check keeps scenes.get from going out of bounds; a valid tap opens the animation
                // picker for that scene.
                if (viewHolder.getAdapterPosition() > -1 && viewHolder.getAdapterPosition() < SceneShowView.this.scenes.size()) {
                    SelectAnimDialog dialog = new SelectAnimDialog(getContext());
                    dialog.setData(SceneShowView.this.scenes.get(viewHolder.getAdapterPosition()));
                    // Show the animation picker as a popup sliding in from the right
                    new XPopup.Builder(getContext())
                            .hasShadowBg(Boolean.FALSE)
                            .dismissOnTouchOutside(false)
                            .isDarkTheme(Boolean.FALSE)
                            .hasStatusBar(Boolean.FALSE)
                            .autoOpenSoftInput(true)
                            .isDestroyOnDismiss(Boolean.FALSE)
                            .popupAnimation(PopupAnimation.TranslateFromRight)
                            .asCustom(dialog)
                            .show();
                }
            }

        });
        // Not forced, so the scene is centered, waiting for the first layout if the item width is
        // still unknown.
        showScene(scenesEntity, false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks are needed because EventBus throws if the same subscriber is
        // registered twice; attach and detach may happen more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshScene(RefreshSceneShowEvent event) {
        // Index -1 asks for a full refresh. Otherwise the adapter's current item and the event's
        // item are both rebound with payload 19, or everything is refreshed when the adapter has
        // no current item.
        if (event.getIndex() == -1)
            adapter.notifyDataSetChanged();
        else {
            if (adapter.getCurrentPosition() > -1) {
                adapter.notifyItemChanged(adapter.getCurrentPosition(), 19);
                adapter.notifyItemChanged(event.getIndex(), 19);
            } else
                adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneBackGround(SetSceneBackGroundEvent event) {
        // Only the scene set by the last showScene is refreshed, and only when it equals the
        // event's entity; payload 20 goes to the adapter.
        if (currentScene.equals(event.getEntity())) {
            int index = scenes.indexOf(currentScene);
            if (index > -1 && adapter != null) {
                adapter.notifyItemChanged(index, 20);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneBackGround(RefreshSceneAnimEvent event) {
        // Type 1 rebinds the event's own scene with payload 21. Type 2 copies that scene's
        // animation bean to every scene and refreshes all rows.
        if (1 == event.getType()) {
            int index = scenes.indexOf(event.getEntity());
            if (index > -1 && adapter != null) {
                adapter.notifyItemChanged(index, 21);
            }
        } else if (2 == event.getType()) {
            SceneAnimBean bean = event.getEntity().getSceneAnimBean();
            for (ScenesEntity scene : scenes) {
                try {
                    // Each scene gets its own clone, so later changes to one scene's animation
                    // don't reach the others; if cloning fails, that scene keeps its old bean.
                    scene.setSceneAnimBean((SceneAnimBean) bean.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The label is rebuilt after any event type, with the same seconds format as showScene.
        DecimalFormat df = new DecimalFormat("0.#");
        String currentDur = df.format(currentScene.getDuration() * 1f / 1000);
        df = new DecimalFormat("0.#");
        String sumDur = df.format(ScenesEntity.getDuration(scenes) * 1f / 1000);
        durationText.setText("当前场景时长"+currentDur+"s，视频总时长"+sumDur+"s");

    }


}
