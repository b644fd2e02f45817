// Stands in for input-mask-android (com.redmadrobot:input-mask-android), which is not served here.
// Only what the app calls: the text/focus listener that formats an EditText by the mask its
// callers use, "([000]) [000]-[0000]", and reports the extracted value. The formatting works as
// the library's: [0] a digit; characters outside brackets are inserted as typed-over literals.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Formats [field] by [format] as the user types; with [autocomplete] the literals that follow the
 * typed characters (and, on focus, the leading ones) are filled in. [listener] gets the field's
 * text events after formatting; [valueListener] gets the result.
 */
open class MaskedTextChangedListener(
    val format: String,
    val autocomplete: Boolean,
    val field: EditText,
    val listener: TextWatcher? = null,
    val valueListener: ValueListener? = null
) : TextWatcher, View.OnFocusChangeListener {

    /** Told the formatted text, the value typed into the mask's slots, and whether all required slots are filled. */
    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String, tailPlaceholder: String)
    }

    private val mask = Mask(format)
    private var afterText = ""
    private var caretPosition = 0
    private var deleting = false
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!formatting) listener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (formatting) return
        deleting = before > 0 && count == 0
        caretPosition = if (deleting) start else start + count
        afterText = s?.toString() ?: ""
        listener?.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(edit: Editable?) {
        if (formatting || edit == null) return
        val fill = autocomplete && !deleting
        val result = mask.apply(afterText, fill)
        formatting = true
        if (edit.toString() != result.formatted) edit.replace(0, edit.length, result.formatted)
        val caret = mask.apply(afterText.substring(0, caretPosition.coerceIn(0, afterText.length)), fill).formatted.length
        field.setSelection(caret.coerceAtMost(field.text?.length ?: 0))
        formatting = false
        valueListener?.onTextChanged(result.complete, result.extracted, result.formatted, result.tail)
        listener?.afterTextChanged(edit)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (autocomplete && hasFocus && field.text.isNullOrEmpty()) {
            field.setText(mask.apply("", true).formatted)
            field.setSelection(field.text?.length ?: 0)
        }
    }

    /** The parsed mask; [apply] formats a text by it. */
    private class Mask(format: String) {

        class Result(val formatted: String, val extracted: String, val complete: Boolean, val tail: String)

        /** A literal, or null for a digit slot. */
        private val slots = mutableListOf<Char?>()

        init {
            var inSlot = false
            for (c in format) {
                when {
                    c == '[' -> inSlot = true
                    c == ']' -> inSlot = false
                    inSlot -> slots += null
                    else -> slots += c
                }
            }
        }

        fun apply(text: String, autocomplete: Boolean): Result {
            val formatted = StringBuilder()
            val extracted = StringBuilder()
            var i = 0
            var s = 0
            while (s < slots.size) {
                val literal = slots[s]
                if (literal != null) {
                    if (i >= text.length && !autocomplete) break
                    if (i < text.length && text[i] == literal) i++
                    formatted.append(literal)
                    s++
                    continue
                }
                while (i < text.length && !text[i].isDigit()) i++
                if (i >= text.length) break
                formatted.append(text[i])
                extracted.append(text[i])
                i++
                s++
            }
            val rest = slots.drop(s)
            return Result(
                formatted.toString(),
                extracted.toString(),
                rest.none { it == null },
                rest.joinToString("") { (it ?: '0').toString() }
            )
        }
    }
}
