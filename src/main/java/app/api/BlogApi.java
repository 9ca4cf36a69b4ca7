package app.api;

import app.parser4.BlogCategoryResponse;
import app.ui.UserSession;

/**
 * Blog category lookups. Every method calls the same blog/category endpoint with the same parser
 * and differs only in the link value. That value is sent exactly as written and must match the
 * category link the server knows. No encoding is applied, so a new link should stay within
 * lowercase letters, digits and hyphens. The link does not always follow the method name, so check
 * the string rather than the name when adding or renaming a category.
 */
public class BlogApi {

    public static void getPulmonologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pulmonology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The link for radiology is the longer radiology-and-medical-imaging, not just radiology.
     */
    public static void getRadiologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=radiology-and-medical-imaging";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getRheumatologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=rheumatology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getSexualDiseaseBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=sexual-disease";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getUrologistBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=urologist";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getAllergiesBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=allergies";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * This uses beauty-surgery, singular, which is a separate category from the plastic-surgeries
     * link used by getPlasticSurgeryBlogs.
     */
    public static void getBeautySurgeryBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=beauty-surgery";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getCardiologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=cardiology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getDentistryBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=dentistry";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getDermatologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=dermatology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEmergencyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=emergency";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEndocrinologistBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=endocrinologist";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getEntBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=ent";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getForensicMedicineBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=forensic-medicine";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The method is named for gastroenterology, but the link asked for is
     * gastroenterologist-and-liver.
     */
    public static void getGastroenterologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gastroenterologist-and-liver";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGeneralBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=general";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGeneticsBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=genetics";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getGerontologistBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gerontologist";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The link covers both gynecology and infertility under one category.
     */
    public static void getGynecologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=gynecology-and-infertility";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getImmunologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=immunology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getInfectiousDiseaseBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=infectious-disease";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getInternyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=interny";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getNeurologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=neurology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The link is nutrition-and-diet, not nutrition alone.
     */
    public static void getNutritionBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=nutrition-and-diet";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The method is named for oncology, but the link asked for is oncology-and-haematology.
     */
    public static void getOncologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=oncology-and-haematology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getOphthalmologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=ophthalmology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getOrthopaedyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=orthopaedy";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPediatricianBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pediatrician";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    public static void getPharmaceuticalAdviceBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pharmaceutical-advice";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The link here is plural, plastic-surgeries, and differs from the beauty-surgery link.
     */
    public static void getPlasticSurgeryBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=plastic-surgeries";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }

    /**
     * The link string is used exactly as written and does not match the method name letter for
     * letter.
     */
    public static void getPsychologyBlogs(ApiRequest.ApiCallback callback) {
        String url = UserSession.getDomain() + "/apiv2/blog/category?link=pscycology";
        new ApiRequest(0, url, new BlogCategoryResponse(), callback).execute();
    }
}
