/*
 * Base fragment that builds the displayer for its point and then hands a typed colour scheme to
 * subclasses through the four-argument onViewCreated hook. The hook runs only when both the SDK
 * instance and the point argument are present; otherwise the host activity is finished.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.talsano.surveys.Talsano
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.helpers.ViewDependencies

/** Shows the point passed as the SURVEY_POINT argument, in colour scheme C. */
abstract class SurveyPointFragment<C : ColorScheme>(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    /**
     * Set only in onViewCreated. If the activity was finished there instead, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pointDisplayer: SurveyPointDisplayer<*>
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val engine = Talsano.instance?.displayEngine
        val point = BundleCompat.getParcelable(requireArguments(), "SURVEY_POINT", SurveyPoint::class.java)
        if (engine == null || point == null) {
            requireActivity().finish()
            return
        }
        pointDisplayer = engine.createDisplayer(point)
        // The cast to C is unchecked, so a scheme of the wrong type is not caught here but where
        // the subclass first uses it as C.
        @Suppress("UNCHECKED_CAST")
        onViewCreated(view, engine.viewDependencies, engine, engine.getColorScheme() as C)
    }

    open fun onViewCreated(view: View, viewDependencies: ViewDependencies, displayEngine: DisplayEngine, colorScheme: C) {}
}
