/*
 * Collects the second page of registration and passes it on. The role radio group decides which
 * fields show, and the row clicks open pop-up pickers that call back into the public setters.
 * next() validates the fields for the checked role, writes them onto a copy of the incoming user
 * and starts Register3Activity with it. The majors list is loaded from CommonService the first
 * time it is needed and kept in majorVOs. When Register3Activity returns RESULT_OK, this screen
 * returns RESULT_OK too and closes, so the whole flow unwinds.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.MajorVO;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.SelectDoctorPop;
import com.syveza.medimage.view.SelectMajorPop;
import com.syveza.medimage.view.SelectMedicoPop;
import com.syveza.medimage.view.SelectPositionPop;

import java.util.List;

/**
 * Second registration step: the role, then hospital, department and title for doctors and nurses,
 * school, major and degree for students, or the employer for other professionals. The pickers
 * hand their choice back through setDoctor, setPosition, setMajor, setMedico and setText. The
 * filled "user" goes on to Register3Activity, whose RESULT_OK ends this step too.
 */
public class Register2Activity extends Activity implements View.OnClickListener,
        OnRequestCompleteListener {
    /**
     * Passed to the pickers as their caller type. It has the same value as REGISTER, but the two
     * are used apart: this one for the pop-ups, REGISTER as the request code of Register3Activity.
     */
    private static final int FROMREGISTER = 1;
    private static final int REGISTER = 1;
    private EditText hospitalEdt;
    private EditText schoolEdt;
    private TextView departmentTv;
    private TextView titleTv;
    private TextView majorTv;
    private TextView degreeTv;
    private RadioGroup roleGroup;
    /**
     * Null until a department is picked; next() refuses doctors and nurses while it is null.
     */
    private Integer departmentId;
    /**
     * Null until the first majors reply arrives; after that the picker opens from this list
     * without a new request.
     */
    private List<MajorVO> majorVOs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        hospitalEdt = (EditText) findViewById(R.id.register2_hospital_edt);
        schoolEdt = (EditText) findViewById(R.id.register2_school_edt);
        departmentTv = (TextView) findViewById(R.id.register2_department_tv);
        titleTv = (TextView) findViewById(R.id.register2_title_tv);
        majorTv = (TextView) findViewById(R.id.register2_major_tv);
        degreeTv = (TextView) findViewById(R.id.register2_degree_tv);
        roleGroup = (RadioGroup) findViewById(R.id.register2_role_group);
        roleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Doctors and nurses give a workplace with department and title, other
                // professionals only the employer, students their school.
                boolean student = checkedId == R.id.register2_student_rb;
                boolean other = checkedId == R.id.register2_other_rb;
                findViewById(R.id.register2_work_layout).setVisibility(student ? View.GONE : View.VISIBLE);
                findViewById(R.id.register2_study_layout).setVisibility(student ? View.VISIBLE : View.GONE);
                findViewById(R.id.register2_department_layout).setVisibility(other ? View.GONE : View.VISIBLE);
                findViewById(R.id.register2_title_layout).setVisibility(other ? View.GONE : View.VISIBLE);
                // Every role change clears the title, because the doctor and nurse pickers offer
                // different title lists and a title from one would match nothing in the other.
                titleTv.setText("");
            }
        });
        findViewById(R.id.register2_back_ll).setOnClickListener(this);
        findViewById(R.id.register2_next_txv).setOnClickListener(this);
        findViewById(R.id.register2_department_layout).setOnClickListener(this);
        findViewById(R.id.register2_title_layout).setOnClickListener(this);
        findViewById(R.id.register2_major_layout).setOnClickListener(this);
        findViewById(R.id.register2_degree_layout).setOnClickListener(this);
    }

    /**
     * Called by the department picker with the name to show and the id that next() sends as the
     * category.
     */
    public void setDoctor(String department, Integer id) {
        departmentTv.setText(department);
        departmentId = id;
    }

    public void setPosition(String position) {
        titleTv.setText(position);
    }

    public void setMajor(String major) {
        majorTv.setText(major);
    }

    public void setMedico(String medico) {
        degreeTv.setText(medico);
    }

    /**
     * Shows a picked value in the text colour: 1 the department, 2 the degree, 3 the title.
     */
    public void setText(int which) {
        // Any value other than 1 or 2, for example 3 or 0, colours the title.
        TextView textView = which == 1 ? departmentTv : which == 2 ? degreeTv : titleTv;
        textView.setTextColor(getResources().getColor(R.color.text_222222));
    }

    @Override
    public void onClick(View v) {
        View anchor = findViewById(R.id.register2_main);
        switch (v.getId()) {
            case R.id.register2_back_ll:
                finish();
                break;
            case R.id.register2_department_layout:
                new SelectDoctorPop(this, FROMREGISTER, 0, 0).showAtLocation(anchor,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.register2_title_layout:
                // Nurses pick from the nursing titles, doctors from the physician titles.
                new SelectPositionPop(this, roleGroup.getCheckedRadioButtonId() == R.id.register2_nurse_rb ? 2 : 1)
                        .showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.register2_major_layout:
                // The majors are fetched once; the reply opens the picker.
                if (majorVOs == null) {
                    // Requests the majors; the reply in OnRequestComplete keeps them in majorVOs
                    // and opens the picker.
                    new CommonService().QueryMajor(this);
                } else {
                    showMajorPop();
                }
                break;
            case R.id.register2_degree_layout:
                new SelectMedicoPop(this, FROMREGISTER, 0).showAtLocation(anchor,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.register2_next_txv:
                next();
                break;
            default:
                break;
        }
    }

    private void showMajorPop() {
        new SelectMajorPop(this, FROMREGISTER, majorVOs, 0, 0).showAtLocation((View) findViewById(R.id.register2_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void next() {
        // Each call starts from a fresh copy of the user handed in by the first step. Values set
        // for one role by an earlier call are therefore not carried into a later call for another
        // role.
        UserUpdateVO user = copyUser((UserUpdateVO) getIntent().getParcelableExtra("user"));
        String hospital = hospitalEdt.getText().toString().trim();
        // Holds the checked button's id. With nothing checked it is -1, which falls through to the
        // role prompt at the end.
        int role = roleGroup.getCheckedRadioButtonId();
        if (role == R.id.register2_doctor_rb || role == R.id.register2_nurse_rb) {
            if (hospital.equals("")) {
                Toast.makeText(this, "请填写您所在的医院", Toast.LENGTH_SHORT).show();
                return;
            } else if (departmentId == null) {
                Toast.makeText(this, "请选择您所在的科室", Toast.LENGTH_SHORT).show();
                return;
            }
            user.setHospitalName(hospital);
            user.setCategory(departmentId);
            if (role == R.id.register2_doctor_rb) {
                // Title codes as in VerifyDoctorFragment and VerifyNurseFragment.
                user.setRole((byte) 1);
                // A matching title at index i becomes the code 10*(i+1), so the first title gives
                // 10 and the fourth gives 40. A title that matches none, such as the empty one
                // after a role change, leaves the job title as copied.
                String[] titles = {"主任医师", "副主任医师", "主治医师", "住院医师"};
                for (int i = 0; i < titles.length; i++) {
                    if (titles[i].equals(titleTv.getText().toString())) {
                        user.setJobTitle(String.valueOf(10 * (i + 1)));
                    }
                }
            } else {
                user.setRole((byte) 6);
                String[] titles = {"初级护士", "初级护师", "主管护师", "副主任护师", "主任护师"};
                for (int i = 0; i < titles.length; i++) {
                    if (titles[i].equals(titleTv.getText().toString())) {
                        // Nursing codes start at 110 and step by 10: the first title gives 110 and
                        // the fifth gives 150.
                        user.setJobTitle(String.valueOf(110 + 10 * i));
                    }
                }
            }
        } else if (role == R.id.register2_student_rb) {
            if (schoolEdt.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请填写您所在的学校", Toast.LENGTH_SHORT).show();
                return;
            } else if (majorTv.getText().toString().equals("")) {
                Toast.makeText(this, "请选择您所在的专业", Toast.LENGTH_SHORT).show();
                return;
            } else if (degreeTv.getText().toString().equals("")) {
                Toast.makeText(this, "请选择您的学历", Toast.LENGTH_SHORT).show();
                return;
            }
            user.setRole((byte) 2);
            user.setSchool(schoolEdt.getText().toString().trim());
            user.setMajor(majorTv.getText().toString());
            user.setDegree(degreeTv.getText().toString());
        } else if (role == R.id.register2_other_rb) {
            if (hospital.equals("")) {
                Toast.makeText(this, "请填写您所在的单位", Toast.LENGTH_SHORT).show();
                return;
            }
            // As in VerifyActivity, the employer is sent as the department.
            user.setRole((byte) 5);
            user.setDepartment(hospital);
        } else {
            Toast.makeText(this, "请选择您的身份", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, Register3Activity.class);
        intent.putExtra("thirdFlag", getIntent().getBooleanExtra("thirdFlag", false));
        // Wraps the user with PG.convertParcelable so it can travel as a Parcelable extra;
        // copyUser uses the same call.
        intent.putExtra("user", PG.convertParcelable(user));
        startActivityForResult(intent, REGISTER);
    }

    private UserUpdateVO copyUser(UserUpdateVO source) {
        // Writes the user to a parcel and reads it back, giving a separate object with the same
        // fields. The parcel is recycled even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(PG.convertParcelable(source));
            parcel.setDataPosition(0);
            return (UserUpdateVO) parcel.readValue(getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Register3Activity's success ends this step; a cancel leaves it open with the
        // entries kept.
        if (requestCode == REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Timeouts and failures, reported as TimeOut and -1, show a toast and leave majorVOs null,
        // so the next tap asks again.
        if ("TimeOut".equals(object)) {
            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
        } else if ("-1".equals(object)) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if (requestID == CommonService.QUERYMAJOR_ID) {
            majorVOs = (List<MajorVO>) object;
            showMajorPop();
        }
    }
}
