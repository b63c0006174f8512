/*
 * Edits the size variants (Prosize entries) of the product held by a ProductEditController, one
 * variant at a time. Three icons pick a package group (flag 0, 1 or 2), and a radio group picks
 * between that group's two variants: size ids 1/2 for group 0, 3/4 for group 1, and only id 5 for
 * group 2. The chosen entry becomes curProsize and its values fill the inputs. Each text edit,
 * unit-dialog result or switch click writes into curProsize and then rebuilds the product's
 * Prosize set through updateProsizeSet. The isActive array mirrors which ids are shown and drives
 * the icon images; onStart relies on the views bound in iniView during onCreateView.
 */
package com.solsavo.ecai.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductEditController;
import com.solsavo.ecai.inter.UnitDialogCallback;
import com.solsavo.ecai.model.Product;
import com.solsavo.ecai.model.Prosize;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ProductSizeFragment extends Fragment implements View.OnClickListener, UnitDialogCallback {
    View view;
    private ImageView zjImg, xbzImg, szImg;
    //产品规格：0:整件，1：小包装, 2:散装
    private int prosizeFlag = 0;
    private int unitType = 1;   //1：单位(如板，支);2:规格(如60*90)
    private Prosize curProsize = null;   //当前的规格对象
    private RadioGroup saleGroup;
    private RadioButton zjRadio, jlRadio;
    private EditText saleEdit;
    private EditText commEdit;
    private EditText priceEdit;
    private TextView ounitText;
    private TextView sizeUnitText;
    private EditText weightEdit;
    private EditText holdEdit;
    private Switch upSwitch;
    private TextView hintText;
    /**
     * Slot i stands for size id i + 1, so id 3 is slot 2; updateProsizeSet and showFirstSize keep
     * it in step with the entries' ishow flags.
     */
    private final boolean[] isActive = new boolean[]{false, false, false, false, false};  //zj_l,zj_r,xbz_l,xbz_r,sz
    private ProductEditController controller;
    private Context context;

    /**
     * Every read of the edited product goes through this controller's getCurProduct, so the same
     * controller must hold the product for the fragment's whole life.
     */
    public ProductSizeFragment(ProductEditController cont) {
        this.controller = cont;
    }

    public ProductEditController getController() {
        return controller;
    }

    public void setController(ProductEditController controller) {
        this.controller = controller;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_size, container, false);
        context = view.getContext();
        iniView();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each icon sets the group, then loads that group's preferred entry; the bulk group hides
        // the sale-way radios because it has only the single variant id 5.
        if (v.getId() == R.id.product_edit_im_zj) {
            prosizeFlag = 0;
            hintText.setText("编辑整件");
            saleGroup.setVisibility(View.VISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (v.getId() == R.id.product_edit_im_sz) {
            prosizeFlag = 2;
            hintText.setText("编辑散装");
            saleGroup.setVisibility(View.INVISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (v.getId() == R.id.product_edit_im_xbz) {
            prosizeFlag = 1;
            hintText.setText("编辑小包装");
            saleGroup.setVisibility(View.VISIBLE);
            showProsizeByFlag(prosizeFlag);
        } else if (v.getId() == R.id.product_edit_et_size_ounit) {
            // unitType records which field the shared unit dialog answers for; onUnitResult reads
            // it when the dialog calls back to this fragment.
            unitType = 1;
            ProductUnitDialog sizeDialog = new ProductUnitDialog(view.getContext(), this);
            sizeDialog.show();

        } else if (v.getId() == R.id.product_edit_et_size_unit) {
            unitType = 2;
            ProductUnitDialog unitDialog = new ProductUnitDialog(view.getContext(), this);
            unitDialog.show();
        }

    }

    private void iniView() {
        zjImg = view.findViewById(R.id.product_edit_im_zj);
        zjImg.setOnClickListener(this);
        xbzImg = view.findViewById(R.id.product_edit_im_xbz);
        xbzImg.setOnClickListener(this);
        szImg = view.findViewById(R.id.product_edit_im_sz);
        szImg.setOnClickListener(this);

        hintText = view.findViewById(R.id.product_edit_tv_hint);

        upSwitch = (Switch) view.findViewById(R.id.product_edit_switch_up);
        // The visibility flag is written from a click, not from the checked-change listener, so
        // setChecked calls made while loading an entry do not write anything; passing true also
        // updates isActive and the icon.
        upSwitch.setOnClickListener((v -> {
            if (upSwitch.isChecked()) {
                curProsize.setIshow(1);
            } else {
                curProsize.setIshow(0);
            }
            updateProsizeSet(true);
        }));
        // Only recolours the switch, and runs for user and programmatic changes alike.
        upSwitch.setOnCheckedChangeListener((view, state) -> {
            if (state) {
                upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
                upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
            } else {
                upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
                upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
            }
        });


        saleGroup = view.findViewById(R.id.product_rg_sale_way);
        // The left button maps group 0 to id 1 and group 1 to id 3; the right button maps them to
        // ids 2 and 4; group 2 is always id 5. If no entry has the wanted id, curProsize keeps its
        // previous entry and that entry is shown again.
        saleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.product_rb_sale_zj) {
                for (Prosize ps : controller.getCurProduct().getProsizes()) {
                    if (prosizeFlag == 0) {
                        if (ps.getSizeid() == 1) {
                            curProsize = ps;
                        }
                    } else if (prosizeFlag == 1) {
                        if (ps.getSizeid() == 3) {
                            curProsize = ps;
                        }
                    } else if (prosizeFlag == 2 && ps.getSizeid() == 5) {
                        curProsize = ps;
                    }
                }

            } else if (checkedId == R.id.product_rb_sale_jl) {
                for (Prosize ps : controller.getCurProduct().getProsizes()) {

                    if (prosizeFlag == 0) {
                        if (ps.getSizeid() == 2) {
                            curProsize = ps;
                        }
                    } else if (prosizeFlag == 1) {
                        if (ps.getSizeid() == 4) {
                            curProsize = ps;
                        }
                    } else if (prosizeFlag == 2 && ps.getSizeid() == 5) {
                        curProsize = ps;
                    }
                }
            }
            showCurProsize(curProsize);
        });
        zjRadio = view.findViewById(R.id.product_rb_sale_zj);
        jlRadio = view.findViewById(R.id.product_rb_sale_jl);
        saleEdit = view.findViewById(R.id.product_edit_et_size_title);
        saleEdit.addTextChangedListener(textWatcher(saleEdit));
        commEdit = view.findViewById(R.id.product_edit_et_memo);
        commEdit.addTextChangedListener(textWatcher(commEdit));
        priceEdit = view.findViewById(R.id.product_edit_et_price);
        priceEdit.addTextChangedListener(textWatcher(priceEdit));
        ounitText = view.findViewById(R.id.product_edit_et_size_ounit);
        ounitText.setOnClickListener(this);
        sizeUnitText = view.findViewById(R.id.product_edit_et_size_unit);
        sizeUnitText.setOnClickListener(this);
        weightEdit = view.findViewById(R.id.product_edit_et_weight);
        weightEdit.addTextChangedListener(textWatcher(weightEdit));
        holdEdit = view.findViewById(R.id.product_edit_et_price_endurance);
        holdEdit.addTextChangedListener(textWatcher(holdEdit));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment always resets the view to group 0
        // and its shown entry.
        showFirstSize(controller.getCurProduct());
    }

    /**
     * A shown id 1 or id 2 entry becomes current and fills the fields. Shown ids 3 to 5 only mark
     * their isActive slot. If neither id 1 nor id 2 is shown, the id 1 entry (or null) is loaded
     * instead. This method only ever sets isActive slots to true, then paints the switch and all
     * three icons from them.
     */
    public void showFirstSize(Product product) {
        prosizeFlag = 0;
        hintText.setText("编辑整件");
        saleGroup.setVisibility(View.VISIBLE);
        boolean show = false;
        Prosize first = null;
        // If ids 1 and 2 are both shown, the one iterated later ends up as curProsize and sets the
        // checked radio.
        for (Prosize ps : product.getProsizes()) {
            if (ps.getSizeid() == 1) {
                first = ps;
            }
            if (ps.getSizeid() == 1 && ps.getIshow() == 1) {
                curProsize = ps;
                show = true;
                isActive[0] = true;
                saleGroup.check(zjRadio.getId());
                saleEdit.setText(ps.getSalsize());
                commEdit.setText(ps.getComm());
                priceEdit.setText(String.valueOf(ps.getPrice()));
                ounitText.setText(ps.getOunit());
                sizeUnitText.setText(ps.getUnit());
                weightEdit.setText(String.valueOf(ps.getWeight()));
                holdEdit.setText(String.valueOf(ps.getThreshold()));
            } else if (ps.getSizeid() == 2 && ps.getIshow() == 1) {
                show = true;
                curProsize = ps;
                isActive[1] = true;
                saleGroup.check(jlRadio.getId());
                saleEdit.setText(ps.getSalsize());
                commEdit.setText(ps.getComm());
                priceEdit.setText(String.valueOf(ps.getPrice()));
                ounitText.setText(ps.getOunit());
                sizeUnitText.setText(ps.getUnit());
                weightEdit.setText(String.valueOf(ps.getWeight()));
                holdEdit.setText(String.valueOf(ps.getThreshold()));
            } else if (ps.getSizeid() == 3 && ps.getIshow() == 1) {
                isActive[2] = true;
            } else if (ps.getSizeid() == 4 && ps.getIshow() == 1) {
                isActive[3] = true;
            } else if (ps.getSizeid() == 5 && ps.getIshow() == 1) {
                isActive[4] = true;
            }
        }
        // Example: with ids 1 and 2 both hidden, show stays false and the hidden id 1 entry is
        // displayed, with its switch off.
        if (!show) {
            curProsize = first;
            showCurProsize(first);
        }
        Context context = getContext();
        // The switch is only forced on here; otherwise its checked state stays as showCurProsize
        // set it, and only the colours are reset.
        if (isActive[0] || isActive[1]) {
            upSwitch.setChecked(true);
            zjImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj));
            upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
            upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.main_green));
        } else {
            zjImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj1));
            upSwitch.getThumbDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
            upSwitch.getTrackDrawable().setTint(ContextCompat.getColor(context, R.color.gray_400));
        }
        if (isActive[2] || isActive[3]) {
            xbzImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz));
        } else {
            xbzImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz1));
        }
        if (isActive[4]) {
            szImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz));
        } else {
            szImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz1));
        }
    }

    private void showProsizeByFlag(int flag) {
        // The group's entry is looked up fresh each time, so the radio choice from another group
        // does not carry over.
        curProsize = getCurProsize(flag);
        showCurProsize(curProsize);
    }

    /**
     * For groups 0 and 1 the loop stops at the first shown variant of the pair. Otherwise it
     * returns the base variant (id 1 or 3), or null if the group has none. For group 2 it returns
     * the id 5 entry whether it is shown or not. Example: id 1 hidden and id 2 shown returns id 2.
     */
    private Prosize getCurProsize(int flag) {
        Prosize result = null;
        for (Prosize ps : controller.getCurProduct().getProsizes()) {
            if (flag == 0) {
                if (ps.getSizeid() == 1 || ps.getSizeid() == 2) {

                    if (ps.getSizeid() == 1 && ps.getIshow() == 1 || ps.getSizeid() == 2 && ps.getIshow() == 1) {
                        result = ps;
                        break;
                    }
                    if (ps.getSizeid() == 1) {
                        result = ps;
                    }
                }
            } else if (flag == 1) {
                if (ps.getSizeid() == 3 || ps.getSizeid() == 4) {

                    if (ps.getSizeid() == 3 && ps.getIshow() == 1 || ps.getSizeid() == 4 && ps.getIshow() == 1) {
                        result = ps;
                        break;
                    }
                    if (ps.getSizeid() == 3) {
                        result = ps;
                    }
                }
            } else if (flag == 2) {
                if (ps.getSizeid() == 5) {
                    result = ps;
                }
            }
        }
        return result;
    }

    /**
     * A null entry leaves every field unchanged. Setting the field texts fires the text watchers,
     * which write the same values back into curProsize and rebuild the set, so curProsize must
     * already be ps when this runs. Numbers appear in String.valueOf form, for example 12.0.
     */
    private void showCurProsize(Prosize ps) {
        if (ps != null) {
            upSwitch.setChecked(ps.getIshow() == 1);
            // Id 5 leaves the radio group alone, since it is hidden for the bulk group.
            if (ps.getSizeid() != 5) {
                if (ps.getSizeid() == 1 || ps.getSizeid() == 3) {
                    saleGroup.check(zjRadio.getId());
                } else {
                    saleGroup.check(jlRadio.getId());
                }
            }
            saleEdit.setText(ps.getSalsize());
            commEdit.setText(ps.getComm());
            priceEdit.setText(String.valueOf(ps.getPrice()));
            ounitText.setText(ps.getOunit());
            sizeUnitText.setText(ps.getUnit());
            weightEdit.setText(String.valueOf(ps.getWeight()));
            holdEdit.setText(String.valueOf(ps.getThreshold()));

        }
    }

    /**
     * Only the current group's icon is refreshed, from that group's isActive slots.
     */
    private void updateIconState() {
        if (prosizeFlag == 0) {
            boolean isShow = isActive[0] || isActive[1];
            if (isShow) {
                zjImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj));
            } else {
                zjImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zj1));
            }
        } else if (prosizeFlag == 1) {
            boolean isShow = isActive[2] || isActive[3];
            if (isShow) {
                xbzImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz));
            } else {
                xbzImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xbz1));
            }
        } else {
            boolean isShow = isActive[4];
            if (isShow) {
                szImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz));
            } else {
                szImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sz1));
            }
        }
    }

    //更新规格集合
    private void updateProsizeSet(boolean resetActive) {
        // size id of the counterpart that gets hidden when the current size is shown
        int showSize = 0;
        // With resetActive, the two variants of a group are exclusive. Showing one sets its slot,
        // clears its partner's slot and sets showSize to the partner's id; for example, showing id
        // 2 sets isActive[1], clears isActive[0] and gives showSize 1. Hiding one only clears its
        // own slot and leaves showSize at 0.
        if (resetActive) {
            //设置对应图标
            if (curProsize.getSizeid() == 1) {
                if (curProsize.getIshow() == 1) {
                    isActive[0] = true;
                    isActive[1] = false;
                    showSize = 2;
                } else {
                    isActive[0] = false;
                }
            }
            if (curProsize.getSizeid() == 2) {
                if (curProsize.getIshow() == 1) {
                    isActive[1] = true;
                    isActive[0] = false;
                    showSize = 1;
                } else {
                    isActive[1] = false;
                }
            }
            if (curProsize.getSizeid() == 3) {
                if (curProsize.getIshow() == 1) {
                    isActive[2] = true;
                    isActive[3] = false;
                    showSize = 4;
                } else {
                    isActive[2] = false;
                }
            }
            if (curProsize.getSizeid() == 4) {
                if (curProsize.getIshow() == 1) {
                    isActive[3] = true;
                    isActive[2] = false;
                    showSize = 3;
                } else {
                    isActive[3] = false;
                }
            }
            if (curProsize.getSizeid() == 5) {
                isActive[4] = curProsize.getIshow() == 1;
            }
            updateIconState();
        }
        // A new set replaces the product's set. The entry with curProsize's id is swapped for
        // curProsize itself, the partner with id showSize gets ishow 0, and all other entries are
        // kept. A showSize of 0 hides nothing unless some entry has size id 0.
        Set<Prosize> prolist = controller.getCurProduct().getProsizes();
        Set<Prosize> proSizes = new HashSet<>();
        for (Prosize ps : prolist) {
            if (Objects.equals(ps.getSizeid(), curProsize.getSizeid())) {
                proSizes.add(curProsize);
                continue;
            }
            if (ps.getSizeid() == showSize) {
                ps.setIshow(0);
            }
            proSizes.add(ps);
        }
        controller.getCurProduct().setProsizes(proSizes);
    }

    /**
     * Copies the picked unit into the field chosen in onClick. Passing false leaves isActive and
     * the icons untouched.
     */
    @Override
    public void onUnitResult(String unit) {
        if (unitType == 1) {
            ounitText.setText(unit);
            curProsize.setOunit(unit);
        } else {
            sizeUnitText.setText(unit);
            curProsize.setUnit(unit);
        }
        updateProsizeSet(false);
    }

    /**
     * One watcher per field, dispatched on the view it was built for. Every non-empty change (a
     * parseable number for price, weight and threshold) is copied into curProsize and merged into
     * the product.
     */
    private TextWatcher textWatcher(View view) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher tells its fields apart by identity against the views bound in
                // iniView.
                if (view == saleEdit) {
                    // Empty sale-size text is ignored, so the stored value stays; the memo branch
                    // below instead stores an empty string.
                    if (!TextUtils.isEmpty(s)) {
                        curProsize.setSalsize(s.toString());
                        updateProsizeSet(false);
                    }
                } else if (view == commEdit) {
                    if (!TextUtils.isEmpty(s)) {
                        curProsize.setComm(s.toString());
                        updateProsizeSet(false);
                    }else {
                        curProsize.setComm("");
                        updateProsizeSet(false);
                    }
                } else if (view == priceEdit) {
                    // Text that does not parse, such as an empty field or "1.2.", keeps the old
                    // value. For example, "3.5" stores 3.5 and "1e3" stores 1000.0.
                    if (isNumber(s)) {
                        curProsize.setPrice(Double.parseDouble(s.toString()));
                        updateProsizeSet(false);
                    }
                } else if (view == weightEdit) {
                    if (isNumber(s)) {
                        curProsize.setWeight(Double.parseDouble(s.toString()));
                        updateProsizeSet(false);
                    }
                } else if (view == holdEdit) {
                    if (isNumber(s)) {
                        curProsize.setThreshold(Double.parseDouble(s.toString()));
                        updateProsizeSet(false);
                    }
                }
            }
        };
    }

    /**
     * Any text Double.parseDouble accepts counts, including exponent forms and surrounding
     * whitespace. The caller parses the text again to get the value.
     */
    private static boolean isNumber(CharSequence s) {
        try {
            Double.parseDouble(s.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
