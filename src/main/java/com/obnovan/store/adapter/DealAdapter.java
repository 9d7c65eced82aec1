/*
 * Binds each transaction record to a row of the transaction list, reusing rows through a
 * ViewHolder kept in the view's tag. getView maps the record's business type code to a label and a
 * signed amount. It then writes the balance and, when one is present, the formatted creation date.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.QueryTransactionDataResultTrades;
import com.obnovan.store.util.StringUtils;

import java.util.List;

public class DealAdapter extends CommonAdapter<QueryTransactionDataResultTrades> {

    public DealAdapter(Context context, List<QueryTransactionDataResultTrades> mlist) {
        this.context = context;
        this.list = mlist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is offered for reuse. Otherwise the holder is read back
        // from the tag set at inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_query_transaction_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryTransactionDataResultTrades trade= list.get(position);
        // These businessType codes show a credit with "+": "0" recharge, "1" recharge bonus, "6"
        // share bonus. These show a debit with "-": "2" refund, "4" consumption. Any other code
        // empties the type and amount views. A null businessType throws
        // NullPointerException.
        if(trade.businessType.equals("0")){
            holder.pay_type.setText("充值");
            // The amount string is shown as received, with a sign and the yuan suffix: amount "50"
            // under code "0" gives "+50元".
            holder.amounts.setText("+"+trade.amount+"元");
        }else if(trade.businessType.equals("1")){
            holder.pay_type.setText("充值赠送");
            holder.amounts.setText("+"+trade.amount+"元");
        }else if(trade.businessType.equals("2")){
            holder.pay_type.setText("退款");
            holder.amounts.setText("-"+trade.amount+"元");
        }else if(trade.businessType.equals("4")){
            holder.pay_type.setText("消费");
            holder.amounts.setText("-"+trade.amount+"元");
        }else if(trade.businessType.equals("6")){
            holder.pay_type.setText("分享赠送");
            holder.amounts.setText("+"+trade.amount+"元");
        }else{
            holder.pay_type.setText("");
            holder.amounts.setText("");
        }

        // balanceAccount is appended as it is, with no sign or unit.
        holder.balance.setText("余额："+trade.balanceAccount);

        // createDate holds epoch milliseconds as text. Null and empty values are skipped because
        // Long.valueOf would throw on them, and a non-numeric value still throws
        // NumberFormatException.
        if(trade.createDate!=null&&!trade.createDate.equals("")){
                holder.date.setText(StringUtils.LongtoDate5(Long.valueOf(trade.createDate).longValue()));
        }

        return convertView;
    }

    /**
     * Caches the four text views found when the row is inflated, so a reused row needs no
     * findViewById calls.
     */
    private static class ViewHolder {


        TextView date;
        TextView balance;
        TextView pay_type;
        TextView amounts;
        public ViewHolder(View convertView) {

            date = (TextView) convertView.findViewById(R.id.date);
            balance = (TextView) convertView.findViewById(R.id.balance);
            pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            amounts = (TextView) convertView.findViewById(R.id.amounts);
        }
    }
}
