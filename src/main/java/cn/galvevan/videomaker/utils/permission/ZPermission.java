package cn.galvevan.videomaker.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions by group name ("READ_IMAGES_STORAGE", "READ_AUDIO_STORAGE", "MICROPHONE"; any
 * other string is taken as an Android permission name). request() asks Android through the
 * activity for the permissions not yet granted and then calls back once: onGranted when all are
 * granted, else onDenied(deniedForever, denied), where deniedForever holds those Android will no
 * longer ask for (the user chose "don't ask again").
 */
public class ZPermission {

    public interface PermissionCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> deniedForever, List<String> denied);
    }

    private static final String FRAGMENT_TAG = "zpermission_request";
    private static final int REQUEST_CODE = 0x7A51;

    private final Context context;
    private final List<String> permissions;
    private PermissionCallback callback;

    private ZPermission(Context context, String... groups) {
        this.context = context;
        this.permissions = toPermissions(groups);
    }

    public static ZPermission with(Context context, String... groups) {
        return new ZPermission(context, groups);
    }

    public static ZPermission of(Context context, String... groups) {
        return new ZPermission(context, groups);
    }

    public static ZPermission permission(Context context, String... groups) {
        return new ZPermission(context, groups);
    }

    public static ZPermission forPermissions(Context context, String... groups) {
        return new ZPermission(context, groups);
    }

    public static ZPermission request(Context context, String... groups) {
        return new ZPermission(context, groups);
    }

    /** The Android permissions behind a group name, for the running Android version. */
    public static List<String> toPermissions(String... groups) {
        Set<String> result = new LinkedHashSet<>();
        for (String group : groups) {
            if ("READ_IMAGES_STORAGE".equals(group)) {
                result.add(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if ("READ_AUDIO_STORAGE".equals(group)) {
                result.add(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if ("MICROPHONE".equals(group)) {
                result.add(Manifest.permission.RECORD_AUDIO);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(group) && Build.VERSION.SDK_INT >= 29) {
                // Android 10 and later grant an app its own files without this permission.
                continue;
            } else {
                result.add(group);
            }
        }
        return new ArrayList<>(result);
    }

    /** True when every permission of the given groups (or, with none, of this request) is granted. */
    public boolean isGranted(String... groups) {
        List<String> list = groups.length == 0 ? permissions : toPermissions(groups);
        for (String permission : list) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(String... groups) {
        return isGranted(groups);
    }

    public ZPermission callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public ZPermission setCallback(PermissionCallback callback) {
        return callback(callback);
    }

    public void start() {
        request();
    }

    /** Asks for what is not granted yet; with everything granted it calls onGranted at once. */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions));
            }
            return;
        }
        Activity activity = findActivity(context);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // Nothing to ask through: report them as denied (Android can ask again later).
            if (callback != null) {
                callback.onDenied(new ArrayList<>(), missing);
            }
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A view-less fragment that makes the request and receives Android's answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // re-created by the system after the request's owner is gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            super.onRequestPermissionsResult(requestCode, names, results);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else if (shouldShowRequestPermissionRationale(names[i])) {
                    denied.add(names[i]);
                } else {
                    deniedForever.add(names[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            // An interrupted request comes back empty (no names, no results): it grants nothing.
            if (names.length > 0 && denied.isEmpty() && deniedForever.isEmpty()) {
                callback.onGranted(granted);
            } else {
                callback.onDenied(deniedForever, denied);
            }
        }
    }
}
