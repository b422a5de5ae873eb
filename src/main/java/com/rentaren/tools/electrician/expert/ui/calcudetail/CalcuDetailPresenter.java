/*
 * Fetches the formula list with an empty form POST and delivers the parsed list to the attached
 * view on the main thread.
 */
package com.rentaren.tools.electrician.expert.ui.calcudetail;

import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.business.elect.bean.Fxbean;

import java.util.List;
import util.JsonUtil;

public class CalcuDetailPresenter extends BasePresenter<CalcuDetailContract.CalcuDetailView> {

    /**
     * The data element is turned back into JSON text and parsed by JsonUtil into a list of formula
     * beans. The two-argument request is used, so a failure only shows a toast and the view is not
     * called.
     */
    public void loadFormulas() {
        request(() -> JsonUtil.<Fxbean>parseList(HttpClient.post("/api/formula/list").toString(),
                JsonUtil.listType(Fxbean.class)),
                formulas -> view.showFormulas(formulas));
    }
}
