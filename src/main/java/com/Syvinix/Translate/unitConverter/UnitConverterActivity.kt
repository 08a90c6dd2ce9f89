/*
 * Converts a value between two units of one unit group, with the conversion state kept in
 * UnitConverterViewModel. onCreate reads the group from the launching intent, hands it to the view
 * model, fills both spinners with the group's units, and then wires user actions to view model
 * setters. It also observes the view model's LiveData to write results, input text and unit
 * selections back into the views. Each observer compares the current view content with the new
 * value before writing, so a value that came from the view is not written back to it.
 */
package com.Syvinix.Translate.unitConverter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.Syvinix.Translate.R
import com.Syvinix.Translate.ViewIds

class UnitConverterActivity : AppCompatActivity() {
    private lateinit var viewModel: UnitConverterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_converter)

        // The activity cannot run without a group; createIntent stores it under the same "group"
        // key.
        val grp = intent.getParcelableExtra<UnitGroup>("group")
            ?: throw IllegalArgumentException("Activity has to be initialized with Unit Group ")

        // The view model is scoped to this activity and kept across configuration changes, so
        // after a rotation the same instance receives setGroup again.
        viewModel = ViewModelProviders.of(this).get(UnitConverterViewModel::class.java)
        viewModel.setGroup(grp)

        // The adapters are installed first because the listeners read items through them and the
        // observers pick positions in them.
        setupSpinners(grp)
        setupListeners()
        observeViewModel(grp)

        // Setup the toolbar.
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar_unit_converter)
        toolbar.setTitle(grp.labelRes)
        setSupportActionBar(toolbar)
        // This cannot be null here, because setSupportActionBar was called on the line above.
        requireNotNull(supportActionBar).setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupListeners() {
        val fromTop = findViewById<Spinner>(ViewIds.spinner_top)
        fromTop.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                val v = findViewById<Spinner>(ViewIds.spinner_top)
                // This cast holds because setupSpinners gives both spinners a UnitAdapter over
                // UnitOfMeasure items.
                val unit = v.adapter.getItem(pos) as UnitOfMeasure
                viewModel.setFromUnit(unit)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing.
            }
        }

        val fromBottom = findViewById<Spinner>(ViewIds.spinner_bottom)
        fromBottom.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                val v = findViewById<Spinner>(ViewIds.spinner_bottom)
                val unit = v.adapter.getItem(pos) as UnitOfMeasure
                viewModel.setToUnit(unit)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing.
            }
        }

        val input: EditText = findViewById(ViewIds.value_top)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing.
            }

            override fun afterTextChanged(editable: Editable?) {
                // Every edit reaches the view model, including text that the inputLiveData
                // observer sets.
                viewModel.setInput(editable.toString())
            }
        })

        val swapBtn = findViewById<ImageButton>(ViewIds.button_swap_values)
        // The swap happens only in the view model; the new units and values reach the views
        // through the observers.
        swapBtn.setOnClickListener { viewModel.swapUnits() }
    }

    private fun observeViewModel(group: UnitGroup) {
        viewModel.resultMediator.observe(this, Observer<String> {
            val outputView = findViewById<TextView>(ViewIds.value_bottom)
            // Skipping identical text avoids needless redraws when the result has not changed.
            if (outputView.text.toString() != it) {
                outputView.text = it
            }
        })

        viewModel.inputLiveData.observe(this, Observer<String> {
            val inputView = findViewById<EditText>(ViewIds.value_top)
            // Without this check, setText would move the cursor and fire the TextWatcher again,
            // which would feed the same value back into setInput.
            if (inputView.text.toString() != it) {
                inputView.setText(it)
            }
        })

        viewModel.fromUnitLiveData.observe(this, Observer<UnitOfMeasure> {
            val fromTop = findViewById<Spinner>(ViewIds.spinner_top)
            if (fromTop.selectedItem != it) {
                // The index is only valid because the spinner adapter was built from this same
                // group.units list, in the same order.
                val index = group.units.indexOf(it)
                findViewById<Spinner>(ViewIds.spinner_top).setSelection(index)
            }

            // BFT input accepts whole numbers only, while every other unit also allows a decimal
            // point.
            if (it == UnitOfMeasure.BFT) {
                val isEditable = findViewById<EditText>(ViewIds.value_top)
                isEditable.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                val isEditable = findViewById<EditText>(ViewIds.value_top)
                isEditable.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        })

        viewModel.toUnitLiveData.observe(this, Observer<UnitOfMeasure> {
            val fromBottom = findViewById<Spinner>(ViewIds.spinner_bottom)
            if (fromBottom.selectedItem != it) {
                val index = group.units.indexOf(it)
                findViewById<Spinner>(ViewIds.spinner_bottom).setSelection(index)
            }
        })
    }

    private fun setupSpinners(group: UnitGroup) {
        // Both spinners share one adapter, so a position means the same unit in the top and bottom
        // lists.
        val adapter = UnitAdapter(this, R.layout.unit_converter_spinner_item, group.units)
        adapter.setDropDownViewResource(R.layout.unit_converter_spinner_list_item)
        findViewById<Spinner>(ViewIds.spinner_top).adapter = adapter
        findViewById<Spinner>(ViewIds.spinner_bottom).adapter = adapter
        // The bottom spinner starts on the second unit, so the two sides do not begin with the
        // same unit.
        findViewById<Spinner>(ViewIds.spinner_bottom).setSelection(1)
    }

    companion object {
        fun createIntent(activity: Activity, grp: UnitGroup): Intent {
            // The cast selects the Parcelable overload of putExtra, which matches the
            // getParcelableExtra call in onCreate.
            return Intent(activity, UnitConverterActivity::class.java).putExtra("group", grp as Parcelable)
        }
    }

    // Custom adapter for the spinners.
    private class UnitAdapter(context: Context, resource: Int, list: List<UnitOfMeasure>) : ArrayAdapter<UnitOfMeasure>(context, resource, list) {
        /**
         * This shows the unit's label string resource rather than the item's toString text, and
         * shows empty text for a null item. The cast requires the item layout's root to be a
         * TextView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: TextView = super.getView(position, convertView, parent) as TextView
            val unit = getItem(position)
            if (unit == null) {
                view.text = ""
            } else {
                view.setText(unit.labelRes)
            }
            return view
        }

        /**
         * The drop-down rows get the same labelling as the closed spinner, using the drop-down
         * layout that was set in setupSpinners.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
            val unit = getItem(position)
            if (unit == null) {
                view.text = ""
            } else {
                view.setText(unit.labelRes)
            }
            return view
        }
    }
}
