/*
 * A CoordinatorLayout behavior for a NestedScrollView that ties its layout to the sibling view
 * with the id left_content. layoutDependsOn reports a dependency only on that view. The
 * dependent-change and fling callbacks cast the attached view to NestedScrollView, log a fixed
 * error-level message, and then hand off to the default Behavior handling. As a result, the
 * behavior moves nothing itself and never reports a fling as consumed.
 */
package com.aldano.gamefy.ui.view;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;

import com.aldano.gamefy.R;

public class ScrollViewOutBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The attached view must be a NestedScrollView; any other view type makes this cast throw
        // ClassCastException.
        return isLeftContentDependent(parent, (NestedScrollView) child, dependency);
    }

    public boolean isLeftContentDependent(CoordinatorLayout parent, NestedScrollView child, View dependency){
        // The match is by id alone, so whichever view in the parent carries this id counts as the
        // dependency.
        return dependency.getId() == R.id.left_content;

    }



    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return onDependentViewChangedLogged(parent, (NestedScrollView) child, dependency);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull View target,
                                 @NonNull View dependency,
                                 float velocityX,
                                 float velocityY,
                                 boolean consumed) {
        // Despite the parameter names, the second argument is the view this behavior is attached
        // to and the third is the scrolling view, so this cast applies to the attached view.
        return onNestedFlingLogged(coordinatorLayout, (NestedScrollView) target, dependency, velocityX, velocityY, consumed);
    }


    public boolean onNestedFlingLogged(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull NestedScrollView target,
                                 @NonNull View dependency,
                                 float velocityX,
                                 float velocityY,
                                 boolean consumed) {
        Log.e("behavior","ok");
        // The base implementation returns false, so the fling is left for other handlers.
        return super.onNestedFling(coordinatorLayout, target, dependency, velocityX, velocityY, consumed);

    }

    public boolean onDependentViewChangedLogged(CoordinatorLayout parent, NestedScrollView child, View dependency) {
        Log.e("behavior","ok");
        // The default result is false, which tells CoordinatorLayout that the child's size and
        // position were not changed.
        return super.onDependentViewChanged(parent, child, dependency);
    }


}
