package app.dubbing;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.galvevan.videomaker.adapter.DubbingItemViewHolder;
import cn.galvevan.videomaker.bean.DubbingEntity;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

/**
 * Shared registry of dubbing items and of download tasks keyed by id. Use getInstance rather
 * than the constructor so every caller shares the same lists.
 */
public class DubbingManager {

  public SparseArray<BaseDownloadTask> taskMap = new SparseArray<>();
  public List<DubbingItem> items = new ArrayList<>();

  public DubbingManager() { }

  public static DubbingManager getInstance() {
    return DubbingManagerHolder.getInstance();
  }


  public DubbingItem itemFor(DubbingEntity.ListBean bean) {
    return obtainItem("http://" + bean.audio_path, bean.localPath);
  }

  public DubbingItem obtainItem(String url, String localPath) {
    // For an empty url or path, a new placeholder with id -1 is added on every call and never
    // reused, so repeated calls grow items.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
      // placeholder item for a missing url or path
      DubbingItem item = new DubbingItem();
      item.setLocalPath("null path");
      item.setUrl("null url");
      item.setId(-1);
      item.setName("null name");
      items.add(item);
      return item;
    }
    // The id from FileDownloadUtils.generateId(url, localPath) is the lookup key. An existing
    // item with that id is returned instead of adding a second one.
    int id = FileDownloadUtils.generateId(url, localPath);
    DubbingItem item = findItem(id);
    if (item != null) {
      return item;
    }
    item = new DubbingItem();
    item.setUrl(url);
    item.setLocalPath(localPath);
    item.setId(id);
    items.add(item);
    return item;
  }

  public DubbingItem findItem(int id) {
    if (items == null) {
      return null;
    }
    for (DubbingItem item : items) {
      if (item.getId() == id) {
        return item;
      }
    }
    return null;
  }

  /**
   * Does nothing when no entry is registered under id.
   */
  public void bindHolder(int id, DubbingItemViewHolder holder) {
    BaseDownloadTask task = taskMap.get(id);
    if (task == null) return;
    task.setTag(holder);
  }

  /**
   * INSTANCE is created when this class is first loaded, on first access.
   */
  public static final class DubbingManagerHolder {

    public static final DubbingManager INSTANCE = new DubbingManager();

    public static DubbingManager getInstance() {
      return INSTANCE;
    }
  }

  /**
   * Registering another entry with the same id replaces the earlier one.
   */
  public void registerTask(BaseDownloadTask task) {
    taskMap.put(task.getId(), task);
  }

  public void unregisterTask(int id) {
    taskMap.remove(id);
  }
}
