/*
 * Wraps a caller-supplied keypad layout in an AlertDialog where the user types a number with
 * on-screen keys, can add to or subtract from a running total, and gets the result back through
 * OnTextSetListener when the positive button is pressed. The constructor binds every key to one
 * shared click handler. BuilderUpdate must then be called before show, to set the title, callback,
 * starting value and input mode. Key clicks change the displayed text and the shared state
 * oldTextValue, newTextValue, action and backValue, and the positive-button listener reads that
 * same state to decide which value to report.
 */
package com.cytarix.pec.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.spread.R;

import java.math.BigDecimal;

@SuppressWarnings("deprecation")
public class KeyboardNumberDialog {

    /**
     * 构造函数
     */
    public KeyboardNumberDialog(Context context, View senderView) {
        // Field initializers run before the constructor body, so alertDialog is still null here
        // and myDialogListener is already built when it is passed to the builder.
        if (alertDialog == null) {
            // Cancel clears the text, the running total and any pending operator, but leaves
            // newTextValue, so CE can still restore the value last passed to BuilderUpdate.
            alertDialog = new AlertDialog.Builder(context).setView(senderView).setPositiveButton("确定", myDialogListener).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    txt_Value.setText("");
                    oldTextValue = "0";
                    backValue = false;
                    plusFirstClick = false;
                    minusFirstClick = false;
                    action = 0;

                }
            }).create();
            _view = senderView;
            // findViewByID must run before setListener, which dereferences every button; if
            // senderView lacks one of the ids, findViewById returns null and setListener throws
            // NullPointerException.
            findViewByID();
            this.context = context;
            setListener();
        }
    }

    /**
     * 键盘输入类型
     */
    public enum KeyboardInputType {number, numberDecimal, numberProTypeCode, numberPositive, numberTwoDecimal}

    /**
     * Stays number until BuilderUpdate replaces it. It selects Integer or Double arithmetic,
     * whether the point key is enabled, and which zero-padding rules the key handler applies.
     */
    private KeyboardInputType keyboardInputType = KeyboardInputType.number;

    /**
     * 数字回调函数
     */
    public interface OnTextSetListener {

        /**
         * 确定输入后回调输入的值
         */
        public void onTextSet(View view, String value);

    }

    /**
     * Stays null until BuilderUpdate sets it; while it is null, the positive button does nothing
     * except let the dialog close.
     */
    private OnTextSetListener mCallBack = null;

    /**
     * 自定义对话框
     */
    private AlertDialog alertDialog = null;

    /**
     * view
     */
    private View _view = null;

    /**
     * 加
     */
    private Button btn_Plus = null;

    /**
     * 减
     */
    private Button btn_Minus = null;

    /**
     * 按键：1
     */
    private Button btn_key_one = null;

    /**
     * 按键：2
     */
    private Button btn_key_two = null;

    /**
     * 按键：3
     */
    private Button btn_key_three = null;

    /**
     * 按键：4
     */
    private Button btn_key_four = null;

    /**
     * 按键：5
     */
    private Button btn_key_five = null;

    /**
     * 按键：6
     */
    private Button btn_key_six = null;

    /**
     * 按键：7
     */
    private Button btn_key_seven = null;

    /**
     * 按键：8
     */
    private Button btn_key_eight = null;

    /**
     * 按键：9
     */
    private Button btn_key_nine = null;

    /**
     * 按键：0
     */
    private Button btn_key_zero = null;

    /**
     * 按键：.
     */
    private Button btn_key_point = null;

    /**
     * 按键：C
     */
    private Button btn_key_clear = null;

    /**
     * Backspance
     */
    private Button btn_backSpance = null;

    /**
     * 按键：CE
     */
    private Button btn_key_ce = null;

    /**
     * 文本框
     */
    private EditText txt_Value = null;

    /**
     * 旧小计的值
     */
    private String oldTextValue = "0";
    /**
     * 新小计的值
     */
    private String newTextValue = "0";

    /**
     * 判断加号是否是第一次按
     */
    boolean plusFirstClick = false;
    /**
     * 判断减号是否是第一次按
     */
    boolean minusFirstClick = false;
    /**
     * 是否点击的是CE
     */
    boolean backValue = false;
    /**
     * 判断是加还是减，如果是0表示既不是加也不是减
     */
    int action = 0;
    /**
     * 限制小数点位数
     */
    int index = 0;

    /**
     * Set in the constructor and read only by showToast.
     */
    private Context context;

    /**
     * Returning source accepts every insertion unchanged.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            StringBuilder tempValues = new StringBuilder();
            tempValues.append(dest);
            tempValues.insert(dstart, source);
            return source;
        }
    };

    /**
     * 事件
     */
    private final View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        // Each click first applies the key's own action and then the three normalization steps at
        // the end, which rewrite the field after every key, including operators and clear.
        public void onClick(View v) {
            // C wipes the field, drops the running total and any pending operator; below, the
            // field is refilled with "0" except in numberProTypeCode.
            if (v == btn_key_clear) {
                txt_Value.setText("");
                oldTextValue = "0";
                backValue = false;
                plusFirstClick = false;
                minusFirstClick = false;
                action = 0;
            }
            //点击的是删除
            else if (v == btn_backSpance) {
                // Backspace removes only the last character, so "5" becomes "", which the
                // normalization below turns back into "0".
                Editable eda = txt_Value.getEditableText();
                int len = eda.length();
                if (len > 0) {
                    eda.delete(len - 1, len);
                }
                minusFirstClick = true;
            }
            //点击的是CE
            else if (v == btn_key_ce) {
                // CE discards the running total and pending operator and restores the value given
                // to BuilderUpdate; backValue makes the positive button report newTextValue until
                // a digit key clears it.
                oldTextValue = "0";
                txt_Value.setText(newTextValue);
                backValue = true;
                plusFirstClick = false;
                minusFirstClick = false;
                action = 0;
                System.out.println(oldTextValue + newTextValue);
            }
            else if (v == btn_Plus || v == btn_Minus) {
                // Folds the current entry into oldTextValue using the operator pressed earlier,
                // then empties the field; the new operator is recorded only afterwards, so after
                // "5 +" oldTextValue is "5", and after "3 −" it becomes 8 and action becomes 2.
                if (keyboardInputType == KeyboardInputType.number) {
                    if (action == 1) {
                        oldTextValue = String.valueOf(Integer
                                .valueOf(getValueFromInteger(txt_Value))
                                + Integer.valueOf(oldTextValue));
                        txt_Value.setText("");
                    } else if (action == 2) {
                        oldTextValue = String.valueOf(Integer
                                .valueOf(oldTextValue)
                                - Integer.valueOf(getValueFromInteger(txt_Value)));
                        txt_Value.setText("");
                    } else if (action == 0) {
                        oldTextValue = getValueFromInteger(txt_Value);
                        txt_Value.setText("");
                    }
                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                    // Same chaining with Double, so results carry a fraction: "5" plus "2.5" gives
                    // "7.5" and "5" plus "3" gives "8.0".
                    if (action == 1) {
                        oldTextValue = String.valueOf(Double.valueOf(txt_Value
                                .getText().toString())
                                + Double.valueOf(oldTextValue));
                        txt_Value.setText("");
                    } else if (action == 2) {
                        oldTextValue = String.valueOf(Double
                                .valueOf(oldTextValue)
                                - Double.valueOf(txt_Value.getText()
                                .toString()));
                        txt_Value.setText("");
                    } else if (action == 0) {
                        oldTextValue = txt_Value.getText().toString();
                        txt_Value.setText("");
                    }
                }

                // In the remaining modes, the field and oldTextValue are left as they are, but
                // action is still set.
                if (v == btn_Plus) {
                    action = 1;
                } else if (v == btn_Minus) {
                    action = 2;
                }
            } else if (v == btn_key_point) {
                // Appends the key's own label, and only when the field has no point yet, so a
                // second point is ignored.
                if (!txt_Value.getText().toString().contains(".")) {
                    txt_Value.setText(txt_Value.getText().toString()
                            + ((Button) v).getText().toString());
                }
            } else {
                // numberTwoDecimal drops a digit when the point is third from the end: for "1.25",
                // the point is at 1 and the length is 4, so 4 − 3 = 1 matches; for "1.2", 3 − 3 =
                // 0 does not match, so the digit is appended.
                if (keyboardInputType == KeyboardInputType.numberTwoDecimal) {
                    // 已有两位小数时不再追加
                    if (txt_Value.getText().toString().indexOf(".") == txt_Value.getText().toString().length() - 3 && txt_Value.getText().toString().indexOf(".") != -1) {

                    } else {
                        txt_Value.setText(txt_Value.getText().toString()
                                + ((Button) v).getText().toString());
                    }
                } else {
                    txt_Value.setText(txt_Value.getText().toString()
                            + ((Button) v).getText().toString());
                }
                // Typing a digit leaves CE mode, so the positive button goes back to reporting the
                // typed value.
                backValue = false;
            }


            //如果文本框为空，则显示0
            if (txt_Value.getText().length() == 0
                    && keyboardInputType != KeyboardInputType.numberProTypeCode) {
                // An empty field shows "0", except in numberProTypeCode, where the field may stay
                // empty.
                txt_Value.setText("0");
            }
            //如果文本框开头是0 并且文本框输入的包含不是只有0的情况，将开头的0去掉
            if (keyboardInputType != KeyboardInputType.numberProTypeCode) {
                // Removes one leading zero per click: "0" then 7 gives "07" and becomes "7"; "0"
                // then the point key gives "0.", which loses its zero here and regains it in the
                // next step.
                if (txt_Value.getText().length() > 1
                        && txt_Value.getText().toString().startsWith("0")) {
                    txt_Value.setText(txt_Value.getText().toString()
                            .substring(1));
                }
            }
            //如果第一位输入的是小数点就在小数点前面加0
            if (txt_Value.getText().toString().startsWith(".")) {
                // Turns "." into "0."; unlike the two steps above, this one also applies in
                // numberProTypeCode.
                txt_Value.setText("0" + txt_Value.getText().toString());
            }
        }
    };

    /**
     * 确定
     */
    private final DialogInterface.OnClickListener myDialogListener = new DialogInterface.OnClickListener() {
        // AlertDialog dismisses itself after this listener returns, so a rejected value only shows
        // a toast and the dialog still closes.
        public void onClick(DialogInterface dialog, int which) {
            if (mCallBack != null) {
                // getValueFromInteger trims the text and clamps it to int range, and yields "" for
                // empty or unparsable text; the field is overwritten with that result, so "" means
                // there is nothing to report.
                String txtValue = getValueFromInteger(txt_Value);
                txt_Value.setText(txtValue);
                if (!txtValue.equals("")) {
                    // A trailing point such as "3." is refused with the error toast.
                    if (!txt_Value.getText().toString().endsWith(".")) {
                        // A value with a decimal point is refused here, except in decimal mode.
                        if (keyboardInputType == KeyboardInputType.numberDecimal || (txt_Value.getText().toString().split("\\.").length <= 1)) {
                            //减法：被减数不能小于减数
                            if (action == 2) {
                                // Reports only when the total before the minus is at least the
                                // entry: start from "10", press −, type 4 and "6" is reported;
                                // type 12 instead and the error toast appears.
                                if (keyboardInputType == KeyboardInputType.number) {
                                    index = 0;
                                    if (Integer.valueOf(oldTextValue) < Integer.valueOf(txtValue)) {
                                        showToast("输入有误，请重新输入");
                                        System.out.println("被减数不能小于减数");

                                    } else {
                                        mCallBack.onTextSet(
                                                _view,
                                                String.valueOf(Integer
                                                        .valueOf(oldTextValue)
                                                        - Integer.valueOf(txtValue)));
                                    }
                                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                                    if (Double.valueOf(oldTextValue) < Double.valueOf(txtValue)) {
                                        showToast("输入有误，请重新输入");
                                        System.out.println("被减数不能小于检出");

                                    } else {
                                        // String.valueOf on a double always includes a fraction,
                                        // so 10 − 4 is reported as "6.0".
                                        mCallBack.onTextSet(_view, String.valueOf(Double.valueOf(oldTextValue)
                                                - Double.valueOf(txtValue)));
                                    }
                                }
                            }
                            //根据CE的值进行相关事件的处理
                            else if (backValue) {
                                // Reached after CE when no digit followed and no minus is pending;
                                // reports the value originally given to BuilderUpdate, whatever
                                // the field shows.
                                if (keyboardInputType == KeyboardInputType.number) {
                                    mCallBack.onTextSet(_view, newTextValue);
                                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                                    mCallBack.onTextSet(_view, newTextValue);
                                }
                            } else if (action == 1) {
                                // Adds the entry to the total built up by the plus and minus keys:
                                // "5 + 3" reports "8" in number mode and "8.0" in numberDecimal.
                                if (keyboardInputType == KeyboardInputType.number) {
                                    mCallBack.onTextSet(_view, String.valueOf(Integer.valueOf(txtValue)
                                            + Integer.valueOf(oldTextValue)));
                                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                                    mCallBack.onTextSet(_view, String.valueOf(Double.valueOf(txtValue)
                                            + Double.valueOf(oldTextValue)));
                                }
                            } else if (action == 0) {
                                // With no operator pending, the field text as rewritten from
                                // getValueFromInteger is reported. In each branch here, only
                                // number and numberDecimal call back; other modes pass the checks
                                // and report nothing.
                                if (keyboardInputType == KeyboardInputType.number) {
                                    mCallBack.onTextSet(_view, txt_Value.getText().toString());

                                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                                    mCallBack.onTextSet(_view, txt_Value.getText().toString());
                                }
                            } else if (minusFirstClick) {
                                if (keyboardInputType == KeyboardInputType.number) {
                                    mCallBack.onTextSet(_view, txt_Value.getText().toString());

                                } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
                                    mCallBack.onTextSet(_view, txt_Value.getText().toString());
                                }
                            }
                        } else {
                            showToast("输入有误，请重新输入");
                        }
                    } else {
                        showToast("输入有误，请重新输入");
                    }
                }
                // The pending operator is cleared even after an error toast, but oldTextValue
                // keeps its total until BuilderUpdate, C, CE or Cancel resets it.
                action = 0;
                minusFirstClick = false;
            }
        }
    };

    /**
     * 绑定控件
     */
    private void findViewByID() {
        // The casts assume these ids name Buttons and an EditText inside senderView.
        btn_Plus = (Button) this._view.findViewById(R.id.btn_plus);
        btn_Minus = (Button) this._view.findViewById(R.id.btn_minus);
        btn_key_one = (Button) this._view.findViewById(R.id.btn_key_one);
        btn_key_two = (Button) this._view.findViewById(R.id.btn_key_two);
        btn_key_three = (Button) this._view.findViewById(R.id.btn_key_three);
        btn_key_four = (Button) this._view.findViewById(R.id.btn_key_four);
        btn_key_five = (Button) this._view.findViewById(R.id.btn_key_five);
        btn_key_six = (Button) this._view.findViewById(R.id.btn_key_six);
        btn_key_seven = (Button) this._view.findViewById(R.id.btn_key_seven);
        btn_key_eight = (Button) this._view.findViewById(R.id.btn_key_eight);
        btn_key_nine = (Button) this._view.findViewById(R.id.btn_key_nine);
        btn_key_zero = (Button) this._view.findViewById(R.id.btn_key_zero);
        btn_key_point = (Button) this._view.findViewById(R.id.btn_key_point);
        btn_key_clear = (Button) this._view.findViewById(R.id.btn_key_clear);
        btn_key_ce = (Button) this._view.findViewById(R.id.btn_key_ce);
        btn_backSpance = (Button) this._view.findViewById(R.id.btn_backSpance);
        txt_Value = (EditText) this._view.findViewById(R.id.txt_Value);
    }

    /**
     * 注册控件事件
     */
    private void setListener() {
        // Every key shares one listener, which tells the keys apart by comparing the clicked view
        // with these fields.
        btn_Plus.setOnClickListener(btnOnClickListener);
        btn_Minus.setOnClickListener(btnOnClickListener);
        btn_key_one.setOnClickListener(btnOnClickListener);
        btn_key_two.setOnClickListener(btnOnClickListener);
        btn_key_three.setOnClickListener(btnOnClickListener);
        btn_key_four.setOnClickListener(btnOnClickListener);
        btn_key_five.setOnClickListener(btnOnClickListener);
        btn_key_six.setOnClickListener(btnOnClickListener);
        btn_key_seven.setOnClickListener(btnOnClickListener);
        btn_key_eight.setOnClickListener(btnOnClickListener);
        btn_key_nine.setOnClickListener(btnOnClickListener);
        btn_key_zero.setOnClickListener(btnOnClickListener);
        btn_key_point.setOnClickListener(btnOnClickListener);
        btn_key_clear.setOnClickListener(btnOnClickListener);
        btn_key_ce.setOnClickListener(btnOnClickListener);
        btn_backSpance.setOnClickListener(btnOnClickListener);
        // setFilters replaces any filters the layout gave the field.
        txt_Value.setFilters(new InputFilter[]{inputFilter});// 对输入的值进行控制
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1       被加数
     * @param v2       加数
     * @param newScale 精确位数
     * @return 两个参数的和
     */
    @SuppressWarnings("unused")
    private float sum(float v1, float v2, int newScale) {
        // Going through String.valueOf keeps the float's short decimal form, so 0.1f enters as 0.1
        // rather than its long binary expansion.
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        // ROUND_HALF_EVEN sends ties to the even digit: with newScale 1, 1.25 becomes 1.2 and 1.35
        // becomes 1.4; the result is then narrowed back to float.
        return b1.add(b2).setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1       被加数
     * @param v2       加数
     * @param newScale 精确位数
     * @return 两个参数的和
     */
    @SuppressWarnings("unused")
    private float sum(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

    /**
     * 提供（相对）精确的减法运算
     *
     * @param v1       被减数
     * @param v2       减数
     * @param newScale 精确位数
     * @return 两个参数的差
     */
    public float sub(float v1, float v2, int newScale) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        // Same conversion and rounding as sum: sub(5, 2.345, 2) gives 2.655, a tie that rounds to
        // 2.66 because 6 is even.
        return b1.subtract(b2).setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1       被减数
     * @param v2       减数
     * @param newScale 精确位数
     * @return 两个参数的差
     */
    public float sub(String v1, String v2, int newScale) {
        // new BigDecimal throws NumberFormatException for text that is not a number, such as
        // "abc".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).setScale(newScale, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }

    /**
     * 刷新视图
     */
    public void BuilderUpdate(String senderTitle,
                              OnTextSetListener callBack, String senderVal,
                              KeyboardInputType senderType) {
        // Must be called before show: it sets the callback and mode and clears the pending
        // operator, so each opening starts without a plus or minus waiting.
        alertDialog.setTitle(senderTitle);
        mCallBack = callBack;
        // An empty start value shows "0" and starts the total at 0, while newTextValue keeps the
        // empty string, so CE later empties the field and the key handler refills it with "0".
        if ("".equals(senderVal)) {
            txt_Value.setText("0");
            oldTextValue = "0";
        } else {
            txt_Value.setText(senderVal);
            oldTextValue = senderVal;
        }
        newTextValue = senderVal;
        keyboardInputType = senderType;
        minusFirstClick = false;
        plusFirstClick = false;
        action = 0;
        // The point key is disabled only for number and numberPositive; every other mode,
        // numberProTypeCode included, enables it.
        if (keyboardInputType == KeyboardInputType.number) {
            btn_key_point.setEnabled(false);
        } else if (keyboardInputType == KeyboardInputType.numberPositive) {
            btn_key_point.setEnabled(false);
        } else if (keyboardInputType == KeyboardInputType.numberDecimal) {
            btn_key_point.setEnabled(true);
        } else if (keyboardInputType == KeyboardInputType.numberTwoDecimal) {
            btn_key_point.setEnabled(true);
        } else {
            btn_key_point.setEnabled(true);
        }
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Shows the dialog with the title, callback and mode from the most recent BuilderUpdate.
        alertDialog.show();
    }

    /**
     * 整形值字符串格式化
     */
    protected String getValueFromInteger(EditText editText) {
        // A value inside int range comes back exactly as typed, fraction included, so "2.5" stays
        // "2.5"; only out-of-range values are replaced.
        String inputValue = editText.getText().toString().trim();
        String resultValue = inputValue;
        try {
            // 判断输入的是否为空
            if (!TextUtils.isEmpty(inputValue)) {
                Double douValue = Double.valueOf(inputValue);
                // The comparison is made on the double, so "3000000000" becomes "2147483647" and
                // "-3000000000" becomes "-2147483648".
                if (Integer.MAX_VALUE < douValue) {
                    resultValue = String.valueOf(Integer.MAX_VALUE);
                } else if (douValue < Integer.MIN_VALUE) {
                    resultValue = String.valueOf(Integer.MIN_VALUE);
                }
            } else {
                resultValue = "";
            }
        } catch (NumberFormatException e) {
            Log.e("整型范围内值转换", e);
            // Text that Double.valueOf cannot parse, such as a lone ".", is logged and returned as
            // "", which the positive button treats as no input.
            resultValue = "";
        }
        return resultValue;
    }

    public void showToast(String text) {
        // Uses the context stored by the constructor.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
