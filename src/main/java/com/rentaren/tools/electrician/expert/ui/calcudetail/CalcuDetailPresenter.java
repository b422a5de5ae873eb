package com.rentaren.tools.electrician.expert.ui.calcudetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.business.elect.bean.Fxbean;

import java.util.List;

public class CalcuDetailPresenter extends BasePresenter<CalcuDetailContract.CalcuDetailView> {

    public void loadFormulas() {
        request(() -> new Gson().<List<Fxbean>>fromJson(HttpClient.post("/api/formula/list"),
                new TypeToken<List<Fxbean>>() {
                }.getType()), formulas -> view.showFormulas(formulas));
    }
}
