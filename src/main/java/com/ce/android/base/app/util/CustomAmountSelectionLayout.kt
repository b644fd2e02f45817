/*
 * A LinearLayout that shows up to four preset amounts plus a custom-amount field, tracks which one
 * is chosen and reports the chosen amount to a listener. The constructors inflate the layout and
 * wire up the click and editor listeners. setData must run next, because onClick, selectionDone
 * and selectDefaultTip read the list, listener and activity from lateinit fields that only it
 * assigns. A preset tap sets selectedPosition to 1-4, setSelection restyles the buttons, and
 * selectionDone writes the amount into editTextAmount and calls listener.selectedAmount. Pressing
 * Done in the custom field uses position 0 and also sends a local broadcast.
 */
package com.ce.android.base.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.android.base.app.R

import java.text.NumberFormat

/**
 * The view is its own OnClickListener, so the four preset text views share one onClick handler
 * that tells them apart by view id.
 */
class CustomAmountSelectionLayout : LinearLayout, View.OnClickListener {
    companion object {
        /**
         * Action of the LocalBroadcastManager intent sent when Done is pressed on the
         * custom-amount keyboard. Receivers must register for this exact string.
         */
        const val DONE_BUTTON_CLICK = "on_done_button_click"
    }

    private lateinit var list: List<String>
    private lateinit var listener: CustomAmountSelectionListener
    private lateinit var textViewName: TextView
    private lateinit var titleLayout : LinearLayout
    private lateinit var name: String
    private lateinit var amountLayout1: ConstraintLayout
    private lateinit var amountLayout2: ConstraintLayout
    private lateinit var amountLayout3: ConstraintLayout
    private lateinit var amountLayout4: ConstraintLayout
    private lateinit var textView1: TextView
    private lateinit var textView2: TextView
    private lateinit var textView3: TextView
    private lateinit var textView4: TextView
    private lateinit var textViewCustom: TextView
    private lateinit var editTextAmount: EditText
    private lateinit var editTextCustom: EditText
    /**
     * 0 means the custom field and 1-4 mean the preset buttons. It starts at 0, so nothing is
     * preset until setupUI or a tap changes it.
     */
    private var selectedPosition = 0
    /**
     * When true, pressing Done in the custom field restyles it with the selected look after the
     * amount is reported.
     */
    private var isCustomTipColored = true
    /**
     * 1-based preset that setupUI preselects; 0 skips the preselection.
     */
    private var defaultTipPosition = 1
    private var customTipLabelString = ""
    private lateinit var activity: FragmentActivity
    /**
     * Formats the preset labels. When it is null, a label is "$" plus the raw string, e.g. "5"
     * shows as "$5".
     */
    private var numberFormatter: NumberFormat? = null


    /**
     * All three constructors run the same setup, so a view built in code or inflated from XML ends
     * up in the same state.
     */
    constructor(context: Context) : super(context) {
        initializeCustomCheckoutLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeCustomCheckoutLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initializeCustomCheckoutLayout(context)
    }

    /**
     * Assigned by setData. When true, setupUI hides titleLayout, and nothing makes it visible
     * again.
     */
    private var hideTitles : Boolean = false
    /**
     * Inflating with this as root attaches the layout's children to this view, which is why the
     * findViewById calls below find them.
     */
    private fun initializeCustomCheckoutLayout(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_custom_amount_selection,
            this
        )
        titleLayout = findViewById(R.id.title_layout)
        textViewName =
            findViewById(R.id.text_view_layout_custom_amount_selection_name)
        amountLayout1 = findViewById(R.id.amount_layout_1)
        amountLayout2 = findViewById(R.id.amount_layout_2)
        amountLayout3 = findViewById(R.id.amount_layout_3)
        amountLayout4 = findViewById(R.id.amount_layout_4)
        textView1 = findViewById(R.id.text_view_layout_custom_amount_selection_1)
        textView2 = findViewById(R.id.text_view_layout_custom_amount_selection_2)
        textView3 = findViewById(R.id.text_view_layout_custom_amount_selection_3)
        textView4 = findViewById(R.id.text_view_layout_custom_amount_selection_4)
        textViewCustom =
            findViewById(R.id.text_view_layout_custom_amount_selection_custom)
        editTextAmount =
            findViewById(R.id.edit_text_layout_custom_amount_selection_amount)
        editTextCustom =
            findViewById(R.id.edit_text_layout_custom_amount_selection_custom)
        CommonUtils.setTextViewStyle(
            context,
            textViewName,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            textView1,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            textView2,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            textView3,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            textView4,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            textViewCustom,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            editTextAmount,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            editTextCustom,
            TextViewUtils.TextViewTypes.LABELS

        )
        // Every preset row starts hidden, and setupUI shows one row per list entry. A two-item
        // list leaves rows 3 and 4 hidden.
        amountLayout1.visibility = View.GONE
        amountLayout2.visibility = View.GONE
        amountLayout3.visibility = View.GONE
        amountLayout4.visibility = View.GONE
        textView1.setOnClickListener(this)
        textView2.setOnClickListener(this)
        textView3.setOnClickListener(this)
        textView4.setOnClickListener(this)
        // Both fields hand their formatting to NumberTextWatcher with the "$,##0.00" pattern. The
        // text that selectionDone puts into editTextAmount also passes through this watcher.
        editTextAmount.addTextChangedListener(
            NumberTextWatcher(editTextAmount,
                "$,##0.00",
                object : NumberTextWatcher.NumberTextWatcherListener {
                    override fun amountChanged(string: String) {
                    }
                })
        )
        editTextCustom.addTextChangedListener(
            NumberTextWatcher(editTextCustom,
                "$,##0.00",
                object : NumberTextWatcher.NumberTextWatcherListener {
                    override fun amountChanged(string: String) {
                    }
                })
        )
        // Only IME_ACTION_DONE is consumed by returning true. Every other action returns false, so
        // the default editor handling still runs.
        editTextCustom.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The keyboard is hidden and focus cleared before the amount is read and
                    // reported.
                    hideKeyboard(this)
                    editTextCustom.clearFocus()
                    // selectedPosition is still 0 from the tap on the custom label, so the typed
                    // text is used, e.g. "$12.50" is reported as "12.50".
                    selectionDone()
                    val intent = Intent(DONE_BUTTON_CLICK)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    // This runs after selectionDone, so the selected styling applies to the field
                    // that clearSelection reset when the label was tapped.
                    if (isCustomTipColored) {
                        showCustomTipSelectedUI()
                    }
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        // Swaps the label for the edit field, sets position 0, fills the field with the hint
        // string and removes the preset highlighting. The listener is not called here; the custom
        // amount is reported only when Done is pressed.
        textViewCustom.setOnClickListener {
            textViewCustom.visibility = GONE
            editTextCustom.visibility = VISIBLE
            selectedPosition = 0
            editTextCustom.setText(R.string.order_cart_tip_hint_text)
            editTextCustom.requestFocus()
            // Without this, a preset tapped earlier would stay bold while the custom field is
            // being edited.
            clearSelection()
            showKeyboard(this, editTextCustom)
        }
        // Initial state: no preset or custom field is styled as selected.
        clearSelection()
    }

    /**
     * Fills the lateinit fields and then builds the UI. It must run before any tap, because
     * onClick reads activity and selectionDone reads list and listener.
     */
    fun setData(
        activity: FragmentActivity,
        name: String,
        customTipLabelString: String,
        list: List<String>,
        hideTitles: Boolean,
        defaultTipPosition: Int,
        formatter: NumberFormat?,
        isCustomTipColored : Boolean = true,
        listener: CustomAmountSelectionListener
    ) {
        this.activity = activity
        this.name = name
        this.customTipLabelString = customTipLabelString
        this.list = list
        // The listener is assigned before setupUI, because a default preselection calls it right
        // away through setSelection and selectionDone.
        this.listener = listener
        this.hideTitles = hideTitles
        this.numberFormatter = formatter
        this.isCustomTipColored = isCustomTipColored
        this.defaultTipPosition = defaultTipPosition
        setupUI()
    }

    private fun setupUI() {
        textViewName.text = name
        textViewCustom.text = customTipLabelString
        // Entries past index 3 match no branch and are ignored. With list ["2","3","5"] and no
        // formatter, rows 1-3 show "$2", "$3" and "$5", and row 4 stays hidden.
        list.forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    amountLayout1.visibility = View.VISIBLE
                    textView1.text = numberFormatter?.format(s.toDouble()) ?: ("$"+s)
                }
                1 -> {
                    amountLayout2.visibility = View.VISIBLE
                    textView2.text = numberFormatter?.format(s.toDouble()) ?: ("$"+s)
                }
                2 -> {
                    amountLayout3.visibility = View.VISIBLE
                    textView3.text = numberFormatter?.format(s.toDouble()) ?: ("$"+s)
                }
                3 -> {
                    amountLayout4.visibility = View.VISIBLE
                    textView4.text = numberFormatter?.format(s.toDouble()) ?: ("$"+s)
                }
            }
        }

        if (hideTitles) {
            titleLayout.visibility = GONE
        }

        // With defaultTipPosition 2, the second preset is bolded and list[1] is reported with
        // isAutoSelection true.
        if (defaultTipPosition != 0) {
            selectedPosition = defaultTipPosition
            setSelection(true)
        }
    }

    /**
     * Resets the four presets and the custom field to the unselected look. It changes no state and
     * does not notify the listener.
     */
    private fun clearSelection() {
        textView1.setTypeface(null, Typeface.NORMAL)
        textView2.setTypeface(null, Typeface.NORMAL)
        textView3.setTypeface(null, Typeface.NORMAL)
        textView4.setTypeface(null, Typeface.NORMAL)
        textView1.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.cart_tip_unselected_text_color
            )
        )
        textView2.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.cart_tip_unselected_text_color
            )
        )
        textView3.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.cart_tip_unselected_text_color
            )
        )
        textView4.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.cart_tip_unselected_text_color
            )
        )
        textView1.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView2.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView3.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView4.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        editTextCustom.setTypeface(null, Typeface.NORMAL)
        editTextCustom.setTextColor(resources.getColor(R.color.cart_tip_unselected_text_color))
        editTextCustom.setBackgroundResource(R.drawable.cart_tip_edit_text_bottom_line)
    }

    /**
     * clearSelection runs first, so at most one preset is highlighted. Position 0 matches no
     * branch and leaves every preset plain. The flag is passed on to selectionDone as
     * isAutoSelection.
     */
    private fun setSelection(isDefaultSelection: Boolean = false) {
        clearSelection()
        when (selectedPosition) {
            1 -> {
                textView1.setTypeface(null, Typeface.BOLD)
                textView1.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cart_tip_selected_text_color
                    )
                )
                textView1.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            2 -> {
                textView2.setTypeface(null, Typeface.BOLD)
                textView2.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cart_tip_selected_text_color
                    )
                )
                textView2.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            3 -> {
                textView3.setTypeface(null, Typeface.BOLD)
                textView3.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cart_tip_selected_text_color
                    )
                )
                textView3.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            4 -> {
                textView4.setTypeface(null, Typeface.BOLD)
                textView4.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cart_tip_selected_text_color
                    )
                )
                textView4.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
        }
        selectionDone(isDefaultSelection)
    }

    // Positions 1-4 pick a preset amount from the list; 0 means the custom amount field.
    private fun selectionDone(isAutoSelection : Boolean = false) {
        // Positions are 1-based while the list is 0-based, so position 2 reads list[1]. For
        // position 0 the custom text is read once "$" and "," are removed, e.g. "$1,234.50"
        // becomes "1234.50"; an empty or unreadable field counts as "0".
        val amount = if(selectedPosition > 0) list[selectedPosition - 1] else editTextCustom.text.toString().replace("$","").replace(",","").takeIf { it.toDoubleOrNull() != null } ?: "0"
        // The displayed total uses the "#0.00" pattern from CommonUtils.getLocale, e.g. "12.5"
        // becomes "12.50". An empty custom field shows "0.00".
        editTextAmount.setText(CommonUtils.getLocale("#0.00").format(amount.toDouble()))
        // The listener gets the unformatted string: a preset entry as stored in the list, or the
        // cleaned custom text.
        listener.selectedAmount(amount, isAutoSelection)
    }

    /**
     * Any preset tap closes the custom field and brings back its label, so a custom amount that
     * was typed but not confirmed is dropped. An id that matches no branch keeps the previous
     * selectedPosition.
     */
    override fun onClick(v: View) {
        CommonUtils.hideSoftKeyboard(activity)
        textViewCustom.visibility = VISIBLE
        editTextCustom.visibility = GONE
        when (v.id) {
            R.id.text_view_layout_custom_amount_selection_1 -> {
                selectedPosition = 1
            }
            R.id.text_view_layout_custom_amount_selection_2 -> {
                selectedPosition = 2
            }
            R.id.text_view_layout_custom_amount_selection_3 -> {
                selectedPosition = 3
            }
            R.id.text_view_layout_custom_amount_selection_4 -> {
                selectedPosition = 4
            }
        }
        setSelection()
    }


    /**
     * Flags of 0 request the keyboard with no extra behaviour for the given field.
     */
    private fun showKeyboard(view: View, editText: EditText) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * Uses this view's window token, so the keyboard closes for the window that holds this layout.
     */
    private fun hideKeyboard(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * isDefaultValue is true only when setupUI preselects the default tip. Taps, Done and
     * selectDefaultTip report false.
     */
    interface CustomAmountSelectionListener {
        fun selectedAmount(amount: String, isDefaultValue: Boolean)
    }

    /**
     * Always moves to the first preset, whatever defaultTipPosition is, and reports list[0] with
     * isAutoSelection false. The list must have at least one entry.
     */
    fun selectDefaultTip() {
        CommonUtils.hideSoftKeyboard(activity)
        textViewCustom.visibility = VISIBLE
        editTextCustom.visibility = GONE
        selectedPosition = 1
        setSelection()
    }

    /**
     * Gives the custom field the selected look. The next clearSelection, on any preset tap or
     * custom label tap, turns it back to the plain look.
     */
    private fun showCustomTipSelectedUI(){
        editTextCustom.setTypeface(null, Typeface.BOLD)
        editTextCustom.setTextColor(resources.getColor(R.color.cart_tip_selected_text_color))
        editTextCustom.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
    }
}
