/*
 * Base fragment whose presenter lives as long as its view. onCreateView inflates the layout, binds
 * the views, creates and attaches an optional presenter, then calls initViews. onDestroyView
 * detaches the presenter and unbinds the views, so a fragment whose view is recreated gets a new
 * presenter each time. onResume calls onForeground for per-visit refreshes.
 */
package vchat.common.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** A fragment with its layout, its ButterKnife bindings and a presenter attached to it. */
public abstract class ForegroundFragment<P extends ForegroundPresenter> extends Fragment {
    protected P presenter;
    protected Context context;
    private Unbinder unbinder;

    protected abstract P createPresenter();

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    /** Called each time the fragment comes to the foreground. */
    protected void onForeground() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for subclasses. Nothing clears it on detach, so it keeps the last attached context.
        this.context = context;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initViews runs after binding and attaching, so it can use both.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onForeground();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detaching first drops later results of view-checking tasks, before the views are
            // unbound.
            presenter.detachView();
        }
        unbinder.unbind();
        super.onDestroyView();
    }
}
