/*
 * Holds one dubbing audio entry: its remote url, local file path, name and numeric id.
 * DubbingManager sets the id from the url and path, or to -1 for a placeholder.
 */
package app.dubbing;

public class DubbingItem {
  public String localPath;
  public String url;
  public String name;
  public int id;

  public String getLocalPath() {
    return localPath;
  }

  public int getId() {
    return id;
  }

  public String getUrl() {
    return url;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }
}
