/*
 * Inflates its layout once and keeps that view across view recreations, rebinding ButterKnife each
 * time. initViews runs only on first inflation and onRootViewReused on later ones. RxJava
 * subscriptions added with addDisposable are cleared on detach, not when the view is destroyed.
 */
package cn.galvevan.videomaker.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class BaseFragment extends Fragment {

    public View rootView;
    public Unbinder unbinder;
    public abstract int getLayoutId();
    public abstract void initViews();

    public CompositeDisposable disposables;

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

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the layout's root element are
        // not applied.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(),null);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            unbinder = ButterKnife.bind(this, rootView);
            onRootViewReused();
            // A view can have only one parent, so the cached view is removed from its old
            // container before being returned for the new one.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling unbinder keeps a later call from unbinding the same binding again; rootView
            // itself is kept for reuse.
            unbinder = null;
        }
    }

    /**
     * Called when rootView is reused.
     */
    public void onRootViewReused() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear disposes every added subscription and the composite still accepts new ones
        // afterwards.
        clearDisposables();
    }

    /**
     * Upstream work subscribes on the io scheduler and each item is delivered on the main thread.
     */
    public static ObservableSource applySchedulers(Observable upstream) {
        return upstream.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public <T> ObservableTransformer<T, T> getSchedulerTransformer() {
        return upstream -> applySchedulers(upstream);
    }

}
