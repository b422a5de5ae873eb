/*
 * Declares the callback through which the formula list reaches the calculation screen.
 */
package com.rentaren.tools.electrician.expert.ui.calcudetail;

import com.selvitro.data.business.elect.bean.Fxbean;

import java.util.List;

public interface CalcuDetailContract {
    interface CalcuDetailView {
        void showFormulas(List<Fxbean> formulas);
    }
}
