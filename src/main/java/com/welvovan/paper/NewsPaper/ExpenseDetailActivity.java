/*
 * Shows one expense passed in through the launching Intent's extras and lets the user delete it on
 * the server. onCreate fills the views once from those extras. It hides the note row when the
 * comment is null or empty, and hides the image when no URL is given. The delete link opens a
 * confirmation dialog built by AskOption, whose positive button calls DeleteExpense. That method
 * sends the id through Retrofit and, on success, sets Utility.loadExpense and closes the screen.
 * The progress dialog is kept in a field so the asynchronous callbacks can dismiss it.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ExpenseDetailActivity extends AppCompatActivity {

    private TextView txt_note, et_paid_amt, otherEdt, date, tv_delete, note;
    private ProgressDialog pd;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.expense) + " " + getString(R.string.detail_text));
        Intent intent = getIntent();
        final String category = intent.getStringExtra("category");
        final String amount = intent.getStringExtra("amount");
        String comment = intent.getStringExtra("comment");
        // A missing "id" extra yields 0, which AskOption treats as nothing to delete: the dialog
        // still opens, but confirming sends no request.
        final int id = intent.getIntExtra("id", 0);
        final String image_url = intent.getStringExtra("image_url");
        String expenseDate = intent.getStringExtra("date");

        et_paid_amt = findViewById(R.id.amount);
        otherEdt = findViewById(R.id.otherEdt);
        date = findViewById(R.id.date);
        note = findViewById(R.id.note);
        tv_delete = findViewById(R.id.tv_delete);
        txt_note = findViewById(R.id.txt_note);
        imageView = findViewById(R.id.imageView);

        et_paid_amt.setText(amount);
        otherEdt.setText(category);
        date.setText(expenseDate);
        if (comment != null && !comment.isEmpty()) {
            note.setText(comment);
        } else {
            txt_note.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(image_url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The first request uses NetworkPolicy.OFFLINE, so Picasso answers only from its
            // caches; the error callback below then repeats the load with the default policy.
            Picasso.get().load(image_url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // Not in the cache: load from the network
                            Picasso.get().load(image_url)
                                    .into(imageView);
                        }
                    });
        }

        // Passes the extra's id and a fixed 0 as the second argument; a new dialog is built on
        // every tap.
        tv_delete.setOnClickListener(view -> AskOption(id, 0)
                .show());


    }

    /**
     * Builds the delete confirmation but does not show it; the caller calls show(). Both buttons
     * dismiss the dialog first, and deletion starts only when id is non-zero.
     */
    private AlertDialog AskOption(final int id, final int expense_detail_id) {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.btn_delete))
                .setMessage(getString(R.string.doYouWantToDelete))
                .setIcon(R.drawable.delete)
                .setPositiveButton(getString(R.string.btn_delete), (dialog, whichButton) -> {
                    dialog.dismiss();
                    if (id != 0) {
                        DeleteExpense(id);
                    }
                })

                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * Shows a non-cancelable progress dialog, then posts a map holding the single key "id" and
     * handles the reply in Retrofit's callback. A failure leaves the screen open, so the user can
     * try again.
     */
    private void DeleteExpense(int id) {
        pd = new ProgressDialog(ExpenseDetailActivity.this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Integer> postParam = new HashMap<>();
        postParam.put("id", id);

        uli.DeleteExpenseFromServer(postParam).enqueue(new retrofit2.Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {

                // Dismissed first in both callbacks, so the progress dialog never outlives the
                // request, whatever the outcome.
                Utility.dismissProgressDialog(ExpenseDetailActivity.this, pd);
                if (response.isSuccessful()) {
                    CheckConstraint.getbuilder(ExpenseDetailActivity.this, response.body().getMessage());
                    // Set before finish() so code reading this flag elsewhere can tell that the
                    // expense list changed.
                    Utility.loadExpense = true;
                    finish();
                } else {
                    // For a non-2xx reply this shows the HTTP reason phrase, falling back to the
                    // status code. For example, a 404 with an empty reason shows "404".
                    CheckConstraint.getbuilder(ExpenseDetailActivity.this, TextUtils.isEmpty(response.message()) ? String.valueOf(response.code()) : response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                Utility.dismissProgressDialog(ExpenseDetailActivity.this, pd);
                // Network errors (IOException) and unparseable bodies (JsonSyntaxException) both
                // map to the connect-to-internet text; any other error shows the throwable's own
                // message.
                CheckConstraint.getbuilder(ExpenseDetailActivity.this, (t instanceof IOException || t instanceof JsonSyntaxException) ? getString(R.string.please_connect_to_internet) : t.getMessage());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only lets the empty menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();

        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (menuId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one LocaleHelper.onAttach returns, before the
        // activity uses it for resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
