/*
 * Fetches the course categories from the lessongroup endpoint each time the view is created and
 * shows them in a plain ListView. Tapping a category opens CourseEntryActivity with that
 * category's id and title. On a successful load, the parsed bean is stored both in this fragment
 * and in App.courseCategory, and the static isLoadSuccess flag is raised. The click listener reads
 * the same lessonInfoBean, so taps made before the load finishes carry no category data.
 */
package com.gardarix.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gardarix.course.R;
import com.gardarix.course.activity.CourseEntryActivity;
import com.gardarix.course.adapter.CategoryLessonAdapter;
import com.gardarix.course.base.App;
import com.gardarix.course.base.IFragment;
import com.gardarix.course.bean.CategoryLessonInfoBean;
import com.gardarix.course.http.MHttpClient;
import com.gardarix.course.http.RequestParams;
import com.gardarix.course.inter.OnPostResponseListener;
import com.gardarix.course.log.Logg;
import com.gardarix.course.constant.AppConstant;

public class CategoryLessonFragment extends IFragment {

    private static final String TAG = "CategoryLessonFragment";
    private final static String CATEGORY_LESSON_URL = AppConstant.BASE_URL + "/api/lessongroup";
    private ListView listView;
    private View view;
    /**
     * Static, so it is shared across instances. It is set to true on the first successful load and
     * is not set back to false here.
     */
    public static boolean isLoadSuccess = false;
    /**
     * Stays null until a successful response is parsed; the click listener checks this before
     * reading it.
     */
    private CategoryLessonInfoBean lessonInfoBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_lesson,null);
        initView();
        getCategoryLesson();
        return view;
    }
    private void initView(){
        listView = (ListView)view.findViewById(R.id.fragment_category_lesson_list_view);
        listView.setOnItemClickListener(listener);
    }
    private void getCategoryLesson(){
        MHttpClient client = new MHttpClient();
        RequestParams params = new RequestParams();
        // Posts with no parameters and without a progress dialog; the reply is handled in
        // onPostResponse.
        client.post(CATEGORY_LESSON_URL, params, new OnPostResponseListener() {
            @Override
            public void onPostResponse(String result) {
                // "Error" marks a failed request; anything else is parsed into
                // CategoryLessonInfoBean.
                if (!result.equals("Error")) {
                    Logg.e(TAG, "result = " + result);
                    Gson gson = new Gson();
                    lessonInfoBean = gson.fromJson(result, CategoryLessonInfoBean.class);
                    // On status 1 with an attached activity, a new adapter is built over result;
                    // otherwise the server message is toasted.
                    if (lessonInfoBean.status == 1 && getActivity() != null) {
                             App.courseCategory = lessonInfoBean;
                             CategoryLessonAdapter categoryLessonAdapter = new CategoryLessonAdapter(getActivity(),lessonInfoBean.result);
                            listView.setAdapter(categoryLessonAdapter);
                             isLoadSuccess = true;
                    } else {
                        showToast(lessonInfoBean.message);
                    }

                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             Bundle bundle = new Bundle();
             // If the categories have not loaded yet, the activity is still started, but with an
             // empty bundle.
             if(lessonInfoBean != null){
                 // position is used directly as the index into result, the same list that was
                 // given to the adapter.
                 bundle.putString("coursecategoryid", "" + lessonInfoBean.result.get(position).id);
                 bundle.putString("categoryname",""+lessonInfoBean.result.get(position).title);
                 Logg.e(TAG,"coursecategoryid = " + lessonInfoBean.result.get(position).id);
             }
             goToPage(getActivity(), CourseEntryActivity.class, bundle);
        }
    };
}
