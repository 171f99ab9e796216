package jalnenix.rugby.settings;

import java.io.Serializable;

import jalnenix.rugby.views.startup_survey.Gender;

/**
 * What the onboarding survey asked: age range, email, gender and favourite team. Any field may be
 * null when its page was skipped.
 */
public class UserInfo implements Serializable {

    private String age;
    private String email;
    private Gender gender;
    private Integer teamId;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeam(int teamId) {
        this.teamId = teamId;
    }
}
