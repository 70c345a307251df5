/*
 * Sets up the window, layout and view binding in onCreate, then hands control to subclasses
 * through shouldInit and initViews. Subclasses register RxJava subscriptions with addDisposable.
 * Those subscriptions are cleared in onDestroy together with the view binding.
 * getSchedulerTransformer lets a subclass run upstream work on the io scheduler and receive
 * results on the main thread.
 */
package cn.galvevan.videomaker.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import statusbar.StatusBarHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract boolean shouldInit(Bundle savedInstanceState);
    public abstract int getLayoutId();
    public abstract void initViews();
    public CompositeDisposable disposables;
    public Unbinder unbinder;

    /**
     * Creates the composite on first use, so disposables stays null until a subscription is added.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void removeDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * Shows the toast only when called on the main thread; calls from any other thread are dropped
     * silently.
     */
    public void showToast(String hint) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Toast failures are ignored
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isImmersionEnabled()) {
            StatusBarHelper.setImmersive(this);
            StatusBarHelper.applyStatusBarStyle(this);
        }
        // Layout and ButterKnife binding happen only for a positive id, so unbinder stays null
        // otherwise and onDestroy checks for that.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
        }

        // When shouldInit returns false, initViews is skipped for this creation only.
        if (!shouldInit(savedInstanceState)) {
            return;
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

        clearDisposables();

        // Requests a garbage collection after the bindings and subscriptions have been released.
        Runtime.getRuntime().gc();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // shouldInit is called again with the restored bundle, but its result is ignored here, so
        // initViews does not run a second time.
        shouldInit(savedInstanceState);
    }

    public boolean isImmersionEnabled() {
        return false;
    }

    public static ObservableSource applySchedulers(Observable upstream) {
        // subscribeOn(io) makes the subscription and upstream work run on an io thread, while
        // observeOn(main) delivers each item on the main thread.
        return upstream.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public <T> ObservableTransformer<T, T> getSchedulerTransformer() {
        return upstream -> applySchedulers(upstream);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
