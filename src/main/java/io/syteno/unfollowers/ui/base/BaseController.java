package io.syteno.unfollowers.ui.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Controller;

/**
 * Subclasses supply createView. onCreateView is final, so onViewCreated always runs right after
 * the view is built.
 */
public abstract class BaseController extends Controller {


    protected BaseController() {
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void onViewCreated(View view) {
    }

    /**
     * The cast throws ClassCastException if getActivity() returns a non-null object that is not a
     * ToolbarHost. A null result is skipped.
     */
    protected final void setupToolbar(Toolbar toolbar) {
        ToolbarHost toolbarHost = (ToolbarHost) getActivity();
        if(toolbarHost != null) {
            toolbarHost.setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        ToolbarHost toolbarHost = (ToolbarHost) getActivity();
        if(toolbarHost != null) {
            // the host's action bar is fetched but not used
            toolbarHost.getSupportActionBar();
        }
        super.onAttach(view);
    }

    @Override
    protected final View onCreateView(@NonNull LayoutInflater inflater,
                                      @NonNull ViewGroup container) {
        View view = createView(inflater, container);
        onViewCreated(view);
        return view;
    }

}
