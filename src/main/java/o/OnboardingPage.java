package o;

/**
 * One onboarding page: title, description and image resource.
 */
public class OnboardingPage {
    public String title;
    public String description;
    public int image;
}
