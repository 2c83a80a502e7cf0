/*
 * Drives the middle registration step, which is opened directly with the user that step one would
 * pass. The tests pick a role, fill that role's fields through the wheel pickers, then continue
 * through step three to the interest tags. They check the record the backend stored. Role-specific
 * validation, going back to switch roles and department picks across groups of different sizes are
 * also covered.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.baoyz.pg.PG;
import com.google.gson.JsonObject;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The middle step of registering: the role, then what each role needs, through the pickers; then the last step. */
public class Register2ActivityTest extends AccountAppTest {

    @Test
    public void aStudentGivesTheSchoolAndPicksTheMajorAndTheDegree() {
        // Opens step two for a new student user; nothing on the form is filled yet.
        open("新学生", "13900000007", "secret77");
        tap(R.id.register2_next_txv);
        // With no role chosen, "next" stops on the first check; each missing field later gives its
        // own toast in order.
        assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast());
        tap(R.id.register2_student_rb);
        tap(R.id.register2_next_txv);
        assertEquals("请填写您所在的学校", ShadowToast.getTextOfLatestToast());
        type(R.id.register2_school_edt, "示例医科大学");
        tap(R.id.register2_major_layout);
        // the majors come from the backend; the second group's first one
        assertTrue(until(() -> popup() != null && popup().isShowing()));
        PopupWindow majors = popup();
        ((WheelView) majors.getContentView().findViewById(R.id.first)).setCurrentItem(1);
        majors.getContentView().findViewById(R.id.select_doctor_finish_btn).performClick();
        tap(R.id.register2_next_txv);
        assertEquals("请选择您的学历", ShadowToast.getTextOfLatestToast());
        tap(R.id.register2_degree_layout);
        ((WheelView) popup().getContentView().findViewById(R.id.medico_wheelview)).setCurrentItem(1);
        popup().getContentView().findViewById(R.id.select_medico_finish_btn).performClick();
        JsonObject student = finish("13900000007");
        // A student is stored with role "2".
        assertEquals("2", Store.s(student, "role"));
        assertEquals("示例医科大学", Store.s(student, "school"));
        assertEquals("医学影像技术", Store.s(student, "major"));
        assertEquals("本科", Store.s(student, "degree"));
    }

    @Test
    public void aRoleChangedAfterGoingBackKeepsNothingOfTheFormerOne() {
        // The role picked first is "other", with a hospital field, and it reaches step three
        // before the user goes back.
        open("改主意", "13900000008", "secret88");
        tap(R.id.register2_other_rb);
        type(R.id.register2_hospital_edt, "示例公司");
        tap(R.id.register2_next_txv);
        on(Register3Activity.class);
        tap(R.id.register3_back_ll);
        on(Register2Activity.class);
        tap(R.id.register2_student_rb);
        type(R.id.register2_school_edt, "示例医科大学");
        tap(R.id.register2_major_layout);
        assertTrue(until(() -> popup() != null && popup().isShowing()));
        // Both pickers are confirmed at their default rows, which is enough to complete a student.
        popup().getContentView().findViewById(R.id.select_doctor_finish_btn).performClick();
        tap(R.id.register2_degree_layout);
        popup().getContentView().findViewById(R.id.select_medico_finish_btn).performClick();
        JsonObject student = finish("13900000008");
        assertEquals("2", Store.s(student, "role"));
        // The earlier role's fields must not survive into the student's record; there is no
        // department.
        assertEquals(null, Store.s(student, "department"));
    }

    @Test
    public void aDepartmentPickedAfterSwitchingToAShorterGroupIsThatGroupsFirst() {
        open("换科室", "13900000009", "secret99");
        tap(R.id.register2_doctor_rb);
        tap(R.id.register2_department_layout);
        View picker = popup().getContentView();
        ((WheelView) picker.findViewById(R.id.second)).setCurrentItem(9); // 感染科, the last of ten
        ((WheelView) picker.findViewById(R.id.first)).setCurrentItem(2); // a group of three
        // The switched-to group has only three entries, so the pick falls back to its first, "妇科",
        // instead of keeping row 9.
        picker.findViewById(R.id.select_doctor_finish_btn).performClick();
        assertEquals("妇科", ((TextView) host.current().findViewById(R.id.register2_department_tv)).getText().toString());
    }

    /** Goes on through the last step and gives the user that the backend stored. */
    private JsonObject finish(String phone) {
        // Moves to step three and finishes it, then reads the backend record by phone once the
        // tags screen shows.
        tap(R.id.register2_next_txv);
        on(Register3Activity.class);
        tap(R.id.register3_finish_txv);
        on(InterestTagActivity.class);
        return backend.store().find("users", "phone", phone);
    }

    /** Opens the step as Register1Activity does after the code check. */
    private void open(String nickname, String phone, String password) {
        // Builds the user as step one would and passes it as a parcelable made by PG, with
        // "thirdFlag" false.
        UserUpdateVO user = new UserUpdateVO();
        user.setNickname(nickname);
        user.setPhone(phone);
        user.setPassword(password);
        host.start(new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("thirdFlag", false).putExtra("user", PG.convertParcelable(user)));
    }
}
