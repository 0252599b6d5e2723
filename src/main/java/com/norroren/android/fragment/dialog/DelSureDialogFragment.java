/*
 * Confirms deletion of cars: it shows a message built from the car numbers in its arguments and,
 * on confirm, sends a delete request for the car ids. onCreate reads carNums and carIds from the
 * arguments before onCreateView formats the message, so newInstance's Bundle must be set before
 * the dialog is shown. When the request reports code 0, the host activity is told through
 * ICallback.changeView() and the dialog closes. Cancel only dismisses.
 */
package com.norroren.android.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;

import java.util.Map;

public class DelSureDialogFragment extends DialogFragment {

    private ProjectDataManage dataManager;
    private TextView messageTextView;
    private Button mSureButton;
    private Button mCancelButton;
    private String mCarNums;
    private String mCarIds;
    public ICallback callback;

    public static DelSureDialogFragment newInstance(Bundle args) {
        DelSureDialogFragment dialogFragment = new DelSureDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the hosting activity implements ICallback, so
        // every host of this dialog must implement it.
        callback = (ICallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = ProjectDataManage.getInstance();
        Bundle bundle = getArguments();
        // Without arguments both strings stay null and are passed on unchanged to the message and
        // the request.
        if (bundle != null) {
            mCarNums = bundle.getString("carNums");
            mCarIds = bundle.getString("carIds");
        }

        // Called in onCreate so the style is in place before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_activity_cardelete, null);
        messageTextView = (TextView) rootView.findViewById(R.id.msg_textview);
        messageTextView.setText(getString(R.string.delete_car_message, mCarNums));
        mSureButton = (Button) rootView.findViewById(R.id.sure_button);
        mCancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(btnOnClickListener);
        mSureButton.setOnClickListener(btnOnClickListener);
        return rootView;
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("dialog button onClick...");
            switch (v.getId()) {
                case R.id.sure_button:
                    Logger.d("sure onClick..." + mCarIds);
                    // The dialog stays open while the request runs. It closes only from onSuccess
                    // with code 0, so any other outcome leaves it showing.
                    delOperation(mCarIds);
                    break;
                case R.id.cancel_button:
                    Logger.d("cancel onClick...");
                    dismiss();
                    break;
            }
        }
    };

    private void delOperation(String carIds) {

        ProjectHttpRequestInterface requestInterface = new ProjectHttpRequestImpl(getActivity(), true);
        requestInterface.requestDeleteCarWithDoneHandler(carIds, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                Logger.d("requestDeleteCarWithDoneHandler onSuccess() content:" + content);

                // a "code" of 0 means the server deleted the cars
                Map map = dataManager.getRequestMap();
                // The status comes from the shared ProjectDataManage request map, not from
                // content. The unboxing cast needs an Integer stored under "code" there.
                int code = (Integer) map.get("code");
                if (code == 0) {
                    // callback is public and may be reassigned after onAttach, so it is checked
                    // before use.
                    if (callback != null)
                        callback.changeView();
                    dismiss();
                }
            }
        });
    }

    /**
     * Notified after a successful delete; what changeView does is left to the host activity.
     */
    public interface ICallback {
        public void changeView();
    }
}
