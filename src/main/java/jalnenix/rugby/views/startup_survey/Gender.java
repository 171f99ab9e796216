/*
 * The two genders the survey's gender chooser can select and store.
 */
package jalnenix.rugby.views.startup_survey;

public enum Gender {
    MALE,
    FEMALE
}
