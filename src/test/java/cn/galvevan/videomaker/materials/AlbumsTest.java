/*
 * Drives the album screens under Robolectric. Each test starts signed in with picture access
 * granted, then opens a screen, either by clicking the home tab or by building an activity with an
 * album_position extra. It clicks through that screen, drains pending main-thread work with
 * idle(), and checks what ProjectStorage saved and which activity was started next. The stored
 * albums list is the shared state: addAlbum appends to it and the assertions reload it. On the
 * albums tab, row 0 is the web cut-out tile, so stored album i shows at row i + 1; album 0 is
 * shown as 默认图库 and is where picked pictures land.
 */
package cn.galvevan.videomaker.materials;

import static cn.galvevan.videomaker.TestSupport.*;
import static cn.galvevan.videomaker.materials.MaterialsTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import agreement.AgreementHelper;
import app.core.ProjectStorage;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AlbumSettingActivity;
import cn.galvevan.videomaker.activity.AutoCutoutWebActivity;
import cn.galvevan.videomaker.activity.CutOutActivity;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.MultipleHandPaintTransActivity;
import cn.galvevan.videomaker.activity.PictureGalleryActivity;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.fragment.PictureAlbumFragment;

/** The albums tab, album content (add, multi-delete, open), album settings and the multi hand-paint screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AlbumsTest {
    /**
     * A fresh directory per test for the generated photos; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs before every test, so each one starts from the same signed-in state with the agreement
     * accepted and picture access granted.
     */
    @Before
    public void setUp() {
        startStandIns();
        AgreementHelper.setAgreed();
        signInThroughApp("album");
        grantPictures();
    }

    /**
     * Builds HomeActivity through its full lifecycle and switches to the albums tab. The idle lets
     * the tab switch finish before the fragment is fetched, and the non-null view check guards the
     * callers' findViewById calls.
     */
    private PictureAlbumFragment openAlbumsTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_nav_picturealbum).performClick();
        idle();
        PictureAlbumFragment fragment = HomeActivity.getPictureAlbumFragment(home);
        assertNotNull(fragment.getView());
        return fragment;
    }

    /**
     * Loads the whole stored list, appends one album with an empty picture list and saves the list
     * back, so the new album goes after the existing ones. With only album 0 stored it becomes
     * album 1, which the settings screen addresses as position 1 and the tab shows at row 2.
     */
    private static void addAlbum(String title) {
        List<AlbumBean> albums = ProjectStorage.getInstance().loadLocalAlbums();
        AlbumBean album = new AlbumBean();
        album.setAlbumTitle(title);
        album.setPictureBeanList(new java.util.ArrayList<>());
        albums.add(album);
        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
    }

    @Test
    public void albumsTabListsAlbumsAndANewAlbumIsSaved() {
        PictureAlbumFragment fragment = openAlbumsTab();
        RecyclerView list = fragment.getView().findViewById(R.id.albumRc);
        // The list opens with the web cut-out tile and then album 0, which carries the default
        // gallery's title.
        assertEquals("一键抠图", ((TextView) row(list, 0).findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("默认图库", ((TextView) row(list, 1).findViewById(R.id.albumTitle)).getText().toString());

        // The add button opens a title dialog; getLatestDialog picks it up so the title can be
        // typed and confirmed.
        fragment.getView().findViewById(R.id.ivAdd).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_album_title)).setText("旅行");
        dialog.findViewById(R.id.btn_album_confirm).performClick();
        idle();

        // Two stored albums: album 0 plus the new one, appended at index 1 and flagged to take
        // materials.
        List<AlbumBean> saved = ProjectStorage.getInstance().loadLocalAlbums();
        assertEquals(2, saved.size());
        assertEquals("旅行", saved.get(1).getAlbumTitle());
        assertTrue(saved.get(1).isAddMaterial());
        // The tab shows the new album without being reopened: stored index 1 appears at row 2.
        assertEquals("旅行", ((TextView) row(list, 2).findViewById(R.id.albumTitle)).getText().toString());

        // Tile 0 is the web cut-out.
        row(list, 0).findViewById(R.id.albumCover).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AutoCutoutWebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void galleryCopiesPickedPhotosAndATapOpensTheCutOut() throws Exception {
        PictureAlbumFragment fragment = openAlbumsTab();
        RecyclerView albums = fragment.getView().findViewById(R.id.albumRc);
        // Row 1 is album 0, so the gallery that starts next is album 0's.
        row(albums, 1).findViewById(R.id.albumCover).performClick();
        PictureGalleryActivity gallery = startNext(fragment.getActivity(), PictureGalleryActivity.class);

        RecyclerView grid = gallery.findViewById(R.id.picture_rv);
        // Grid row 0 is the add tile (the grid ends with 13 items for 12 pictures). After its
        // click, PictureSelectionConfig.listener is called below as the picker would call it on a
        // finished pick.
        clickRow(grid, 0);
        // one multi-pick of small photos: their copies are made within a few milliseconds
        List<LocalMedia> picked = new ArrayList<>();
        // Each 1x1 PNG has a different red value, so every file's bytes differ, and a copy filed
        // under the wrong entry fails the byte comparison below.
        for (int i = 0; i < 12; i++) {
            Bitmap bitmap = Bitmap.createBitmap(new int[]{Color.rgb(i, 0, 0)}, 1, 1, Bitmap.Config.ARGB_8888);
            File photo = new File(folder.getRoot(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setCompressPath(photo.getPath());
            media.setCompressed(true);
            picked.add(media);
        }
        // Delivers all twelve picks in one result, as a single multi-pick does.
        PictureSelectionConfig.listener.onResult(picked);
        idle();

        AlbumBean album = ProjectStorage.getInstance().loadLocalAlbums().get(0);
        assertEquals(12, album.getPictureBeanList().size());
        // Set.add returns false on a repeated path, so two entries sharing one copy fail with that
        // path as the message.
        java.util.Set<String> copies = new java.util.HashSet<>();
        for (int i = 0; i < 12; i++) {
            String copy = album.getPictureBeanList().get(i).getChoosePicturePath();
            assertTrue(copy, copies.add(copy));
            assertTrue(copy, copy.startsWith(ProjectStorage.getInstance().getLocalPictureDir()));
            // each entry keeps its own photo
            assertArrayEquals(copy, Files.readAllBytes(new File(picked.get(i).getCompressPath()).toPath()), Files.readAllBytes(new File(copy).toPath()));
        }
        // 12 pictures plus the add tile.
        assertEquals(13, grid.getAdapter().getItemCount());

        // Row 1 is the first picture. The cut-out screen receives album 0 and picture 0, one below
        // the picture's grid row.
        clickRow(grid, 1);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CutOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("album_position", -1));
        assertEquals(0, next.getIntExtra("picture_position", -1));
    }

    @Test
    public void multiDeleteRemovesTheChosenPicturesAndTheirFiles() throws Exception {
        // The photo is placed in the local picture dir, where the app keeps its own copies, and
        // the test expects the delete to remove this file.
        File photo = squarePng(new File(ProjectStorage.getInstance().getLocalPictureDir()), "kept.png");
        List<AlbumBean> albums = ProjectStorage.getInstance().loadLocalAlbums();
        AlbumBean.PictureBean picture = new AlbumBean.PictureBean();
        picture.setOriginalPicturePath(photo.getPath());
        picture.setChoosePicturePath(photo.getPath());
        albums.get(0).getPictureBeanList().add(picture);
        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
        // The gallery is built directly on album 0, without going through the tab.
        PictureGalleryActivity gallery = Robolectric.buildActivity(PictureGalleryActivity.class,
                new Intent().putExtra("album_position", 0)).setup().get();

        gallery.findViewById(R.id.more).performClick();
        idle();
        // The menu item with this id switches the gallery into delete mode, which the 删除 label on
        // the trans button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery_item_share).performClick();
        idle();
        assertEquals("删除", ((TextView) gallery.findViewById(R.id.trans)).getText().toString());
        // Row 1 is the only picture; row 0 is the add tile.
        clickRow(gallery.findViewById(R.id.picture_rv), 1);
        gallery.findViewById(R.id.trans).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The picture leaves storage, and its file is removed, only once this confirm dialog is
        // accepted.
        confirm.findViewById(R.id.tv_dialog_selector_confirm).performClick();
        idle();

        assertEquals(0, ProjectStorage.getInstance().loadLocalAlbums().get(0).getPictureBeanList().size());
        assertFalse(photo.exists());
    }

    @Test
    public void albumSettingRenamesAnAlbumAndTurnsOffItsMaterialFlag() {
        addAlbum("草稿");
        Intent intent = new Intent().putExtra("album_position", 1);
        AlbumSettingActivity setting = Robolectric.buildActivity(AlbumSettingActivity.class, intent).setup().get();
        // An album other than 0 offers delete.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.delete_album).getVisibility());
        ((EditText) setting.findViewById(R.id.reset_name_et)).setText("作品");
        // The switch is turned on and then off so its change listener fires with false whatever
        // its starting state, since setChecked calls the listener only when the state changes.
        setting.switchAddMaterial.setChecked(true);
        setting.switchAddMaterial.setChecked(false);
        setting.findViewById(R.id.confirm_view).performClick();
        idle();

        // Reloaded from storage: the confirm saved both the new name and the cleared flag before
        // finishing the screen.
        AlbumBean album = ProjectStorage.getInstance().loadLocalAlbums().get(1);
        assertEquals("作品", album.getAlbumTitle());
        assertFalse(album.isAddMaterial());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void albumZeroShowsItsNameReadOnlyAndOffersNoDelete() {
        Intent intent = new Intent().putExtra("album_position", 0);
        AlbumSettingActivity setting = Robolectric.buildActivity(AlbumSettingActivity.class, intent).setup().get();
        // Album 0's name is shown as fixed text instead of the edit field, and the album has no
        // delete button.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.name_can_not_change).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.reset_name_et).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.delete_album).getVisibility());
    }

    @Test
    public void manageModeOffersDeleteOnOwnAlbumsButNotOnAlbumZero() {
        addAlbum("草稿");
        PictureAlbumFragment fragment = openAlbumsTab();
        RecyclerView list = fragment.getView().findViewById(R.id.albumRc);
        // In manage mode, album 0 at row 1 keeps its info hidden, while the added album at row 2
        // shows it.
        fragment.getView().findViewById(R.id.admin).performClick();
        idle();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.flAlbumInfo).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.flAlbumInfo).getVisibility());
    }

    @Test
    public void multipleHandPaintScreenOpensAndCloses() {
        // Only checks that the screen builds through its whole lifecycle without throwing and can
        // be closed.
        MultipleHandPaintTransActivity screen = Robolectric.buildActivity(MultipleHandPaintTransActivity.class).setup().get();
        screen.finish();
        assertTrue(screen.isFinishing());
    }
}
