/*
 * Makes long presses do nothing on chosen views inside bottom-navigation tabs. Tab i of the first
 * child menu view has its view with id viewId[i] given the shared consuming listener.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

// BottomNavHelper 用于屏蔽底部导航栏各项的长按事件
public class BottomNavHelper {

  /***************************************************************************
   * 给底部导航的每一项设置拦截长按的监听
   **************************************************************************/
  public static void disableTabLongClick(BottomNavigationView view, int[] viewId) {
    // getChildAt(0) 就是获取到底部的导航菜单
    ViewGroup navigationMenuView = (ViewGroup) view.getChildAt(0);
    for (int i = 0; i < viewId.length; i++) {
      View navigationTabView = navigationMenuView.getChildAt(i);
      View largeLabel = navigationTabView.findViewById(viewId[i]);
      // 重新定义了长按的点击事件的监听
      largeLabel.setOnLongClickListener(longClickBlocker);
    }
  }

  public static View.OnLongClickListener longClickBlocker =
      new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Returning true reports the long click as handled, so no further long-click handling
          // runs.
          return true;
        }
      };
}
