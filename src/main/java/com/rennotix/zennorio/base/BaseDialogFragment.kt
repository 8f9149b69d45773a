/*
 * Base for dialog fragments whose layout comes from their ViewBinding type argument. onCreate sets
 * the style and makes the dialog non-cancelable, onCreateView inflates the binding by reflection,
 * and onStart sizes the window once the dialog exists.
 */
package com.rennotix.zennorio.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.SizeUtils
import com.asjd.tx.guopan.R
import java.lang.reflect.ParameterizedType

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    var viewCache: HashMap<*, *>? = null

    open fun getDialogWidth(): Int {
        // Default width is 330 after conversion by SizeUtils.dp2px; subclasses override it for other sizes.
        return SizeUtils.dp2px(330f)
    }

    /**
     * 弹窗的位置以及大小
     */
    fun setDialogFragmentConfig() {
        // Runs from onStart, after the dialog and its window exist; if there is no dialog, the !!
        // throws.
        val window = dialog!!.window!!
        val decor = window.decorView
        // These padding values are raw pixels, not dp, so their visible size changes with screen
        // density.
        decor.setPadding(60, 0, 60, 0)

        val lp = window.attributes
        lp.width = getDialogWidth()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, back presses and outside touches do not close the dialog, so it
        // has to be dismissed from code.
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
        isCancelable = false
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // 反射调用 ViewBinding：inflate(LayoutInflater, parent, false)
        val cls = (this.javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<VB>
        // The type argument is read from the direct superclass, so each concrete dialog must
        // extend BaseDialogFragment with a concrete binding class, or the casts above fail. The
        // binding's static inflate(LayoutInflater, ViewGroup, boolean) is then looked up by that
        // exact signature.
        val inflateMethod = cls.getMethod("inflate", LayoutInflater::class.java,
            ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        // The receiver is null because inflate is static, and false leaves attaching the root to
        // the fragment.
        binding = inflateMethod.invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        setDialogFragmentConfig()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache when the view is torn down, so entries do not carry over to a recreated
        // view.
        clearViewCache()
    }

    abstract class OnDialogListener
    fun setOnListener(listener: OnDialogListener?) {}
}
