/*
 * Fetches blog posts for one medical category at a time, with one static method per category. Each
 * method joins the domain UserSession holds at the moment of the call to a fixed path plus a
 * category slug in the link query parameter. It then hands that URL to a new ApiTask with a fresh
 * BlogCategoryResponse parser. Nothing is returned; the outcome reaches the caller only through
 * the supplied ApiTask.Callback. The methods share no state, so they can be called in any order
 * and any number of times.
 */
package app.api;

import app.parser4.BlogCategoryResponse;
import app.ui.UserSession;

/**
 * Holds no fields and is never instantiated by its own code. To add a category, copy one method
 * and change only the slug, keeping the same path and parser so every callback gets results in the
 * same shape.
 */
public class BlogApi {

    /**
     * Each call starts its own ApiTask, so two quick calls for the same category give two
     * separate, independent task runs.
     */
    public static void getPulmonologyBlogs(ApiTask.Callback callback) {
        // The domain is joined with no separator, so it must not end in a slash; with domain D the
        // result is D/apiv2/blog/category?link=pulmonology.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pulmonology";
        // The first argument 0 and the parser type are the same in every method of this class, so
        // all categories are requested and parsed alike. The parser is created per call and is
        // never shared between requests.
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getRadiologyBlogs(ApiTask.Callback callback) {
        // The link value is radiology-and-medical-imaging, longer than the method name. The slug,
        // not the method name, selects the category.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=radiology-and-medical-imaging";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getRheumatologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=rheumatology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getSexualDiseaseBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=sexual-disease";
        // Slugs hold only lowercase letters and hyphens, so they go into the query string without
        // any URL encoding.
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getUrologistBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=urologist";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getAllergiesBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=allergies";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getBeautySurgeryBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=beauty-surgery";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getCardiologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=cardiology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getDentistryBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=dentistry";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getDermatologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=dermatology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEmergencyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=emergency";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEndocrinologistBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=endocrinologist";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEntBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=ent";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getForensicMedicineBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=forensic-medicine";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGastroenterologyBlogs(ApiTask.Callback callback) {
        // Sends gastroenterologist-and-liver as the slug, not the shorter word in the method name.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gastroenterologist-and-liver";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGeneralBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=general";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGeneticsBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=genetics";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGerontologistBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gerontologist";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGynecologyBlogs(ApiTask.Callback callback) {
        // Sends gynecology-and-infertility as the slug.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gynecology-and-infertility";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getImmunologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=immunology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getInfectiousDiseaseBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=infectious-disease";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getInternyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=interny";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getNeurologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=neurology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getNutritionBlogs(ApiTask.Callback callback) {
        // Sends nutrition-and-diet as the slug.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=nutrition-and-diet";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getOncologyBlogs(ApiTask.Callback callback) {
        // Sends oncology-and-haematology as the slug.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=oncology-and-haematology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getOphthalmologyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=ophthalmology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getOrthopaedyBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=orthopaedy";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPediatricianBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pediatrician";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPharmaceuticalAdviceBlogs(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pharmaceutical-advice";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPlasticSurgeryBlogs(ApiTask.Callback callback) {
        // Uses the plural slug plastic-surgeries, while getBeautySurgeryBlogs sends
        // beauty-surgery, so the two methods ask for separate categories.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=plastic-surgeries";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPsychologyBlogs(ApiTask.Callback callback) {
        // The slug is sent exactly as written in this literal, so any edit to it changes which
        // category is requested.
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pscycology";
        new ApiTask(0, url, new BlogCategoryResponse(), callback).execute();
    }
}
