/*
 * Stand-in for the Service Genie backend (the company's web API behind the app's base_url, which
 * cannot be had here). A small com.sun.net.httpserver server: one in-memory store loaded at start
 * from seed.json (system property backend.seed, default stubs/server/seed.json), answering every
 * path the app calls, Login/Login among them: inserts store, updates change,
 * lists filter by the request, counts are computed. Photos and logos it holds are served (GET)
 * under Content/Images/. Nothing leaves it: the OTP goes back in the reply, feedback mail is stored.
 * Seed dates may be written "TODAY", "TODAY-3", "TODAY+2"; the store keeps dates as yyyy-MM-dd.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All store work runs under this object's monitor: handle holds it around each route, and table()
 * is synchronized on it too. The JSON rows are therefore never touched by two requests at once,
 * though the server runs many threads.
 */
public class Backend {

    /**
     * Gets the parsed request body, or an empty object when there was none, and returns the reply
     * to send as JSON. Any exception it throws becomes a 500 reply in handle.
     */
    interface Route {
        JSONObject answer(JSONObject in) throws Exception;
    }

    /**
     * The status words are the exact strings stored in a complaint's Status and compared by
     * select, scope and notAssigned. IMAGES is the path prefix shared by the images table and by
     * the photo URLs.
     */
    static final String NOT_ASSIGNED = "Not Assigned", ASSIGNED = "Assigned", IN_PROGRESS = "In Progress",
            RESOLVED = "Resolved", CANCELLED = "Cancelled", IMAGES = "Content/Images/";
    /** The dashboard lists; each reply item carries its list's name as Info. */
    static final String[] LISTS = {"DataTotalComplaintPerDay", "TodayCollection", "PendingComplaintPerDay",
            "ResolvedComplaintPerDay", "BackLogsComplaint", "CancelledComplaintPerDay", "InProgressComplaintPerDay",
            "MyComplaintPerDay"};

    /**
     * Keyed by the normalized path handle computes, such as "Complaint/CountDetails". Keys are
     * case-sensitive, so both spellings of a path need their own entry.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Each top-level key is a table name mapped to a JSONArray of row objects. Routes change these
     * rows in place, and nothing here writes them back to the seed file.
     */
    private final JSONObject db;
    private final HttpServer server;
    /**
     * Each exchange may run on its own pooled thread, which is why handle serializes access to the
     * store.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Used only to draw OTP values.
     */
    private final Random random = new Random();

    /**
     * Returns once the server is listening. It throws IOException when the seed file cannot be
     * read or is not valid JSON.
     */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /**
     * The order matters: the seed is parsed and its TODAY values are resolved before routes exist
     * and before the server starts. No request can ever see an unresolved date.
     */
    private Backend(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed",
                "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        try {
            db = new JSONObject(seed);
        } catch (JSONException e) {
            throw new IOException("seed: " + e.getMessage(), e);
        }
        resolveDates();
        addRoutes();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        // The single context "/" receives every path, and dispatch happens in handle through the
        // routes map.
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /**
     * stop(0) closes at once without waiting for open exchanges, and shutdownNow interrupts the
     * worker threads.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live table (rows are JSONObjects); created empty when missing. */
    public synchronized JSONArray table(String name) {
        // optJSONArray also gives null when the key holds something other than an array. In that
        // case set replaces the value with an empty table.
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            set(db, name, t);
        }
        return t;
    }

    public static void main(String[] args) throws IOException {
        // The optional first argument is the port, 8089 otherwise. A non-numeric argument throws
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        // the raw target: "//Department//..." would otherwise parse as a host name
        String target = ex.getRequestURI().toString().split("[?#]")[0];
        // Decodes percent escapes, collapses runs of slashes and strips leading ones. For example,
        // "//Complaint//CountDetails" becomes "Complaint/CountDetails". Because URLDecoder is
        // used, a "+" in the path becomes a space.
        String path = URLDecoder.decode(target, StandardCharsets.UTF_8).replaceAll("/{2,}", "/").replaceFirst("^/+", "");
        String type = "application/json; charset=utf-8";
        int code = 200;
        // Every branch below, the catch included, assigns out before the headers are sent.
        byte[] out;
        try {
            // The body is read before taking the lock, so a slow upload does not block other
            // requests.
            byte[] body = ex.getRequestBody().readAllBytes();
            // One lock covers the route lookup and the whole route, because routes read and change
            // shared org.json objects across several tables.
            synchronized (this) {
                Route route = routes.get(path);
                // Images are tried before routes. A path under Content/Images/ with no stored row
                // falls through to the route lookup and normally ends as 404.
                JSONObject img = path.startsWith(IMAGES) ? first("images", "Path", path) : null;
                if (img != null) {
                    // The MIME decoder tolerates line breaks in the stored Base64. The content
                    // type comes only from the extension: anything not ending in .png is sent as
                    // JPEG.
                    out = Base64.getMimeDecoder().decode(img.optString("Data"));
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (route == null) {
                    code = 404;
                    out = bytes(obj("Message", "Not Found"));
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    // An empty body or the literal "null" becomes an empty object, so routes read
                    // "" for every key. Any body that is not a JSON object, an array for instance,
                    // throws and gives a 500.
                    JSONObject in = text.isEmpty() || text.equals("null") ? new JSONObject() : new JSONObject(text);
                    out = bytes(route.answer(in));
                }
            }
        } catch (Exception e) {
            // Any failure, including a JSONException from a route, replies 500 with the exception
            // text as Message.
            code = 500;
            out = bytes(obj("Message", "Error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is the exact byte count of out, so the body is sent with a fixed length.
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] bytes(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Uses the port actually bound, so with port 0 the URL carries the port the system picked.
     * Photo URLs built from it point at this server on localhost.
     */
    private String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        routes.put("Login/Login", this::login);
        routes.put("Login/Version", this::version);
        // Finds the employee by code, else the customer. Only IsLogin changes, and Login/Version
        // later reports it.
        routes.put("Login/Logout", in -> {
            JSONObject a = account(in.optString("UserCode"));
            if (a == null) return fail("Message");
            set(a, "IsLogin", "False");
            return obj("Message", "Success");
        });

        // dashboard (executive, manager, admin)
        routes.put("Complaint/CountDetails", in -> reply("ErrorMessage", "Success", "ComplaintList",
                Collections.singletonList(counters(in))));
        // The loop variable is final, so each lambda keeps its own list name. That name picks the
        // filter in select and becomes every item's Info.
        for (final String list : LISTS) {
            routes.put("Complaint/" + list, in -> {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : select(list, in)) out.add(view(c, list));
                return reply("ErrorMessage", "Success", "ComplaintList", out);
            });
        }
        // The counters are built from the employee's own stored record, so the scope follows his
        // designation whatever the request says. The reply carries both ErrorMessage and Message.
        routes.put("TaskDetails/EmployeeTask", in -> {
            JSONObject e = emp(in.optString("EmployeeCode"));
            if (e == null) return fail("ErrorMessage");
            JSONObject q = obj("EmployeeCode", e.optString("EmployeeCode"), "CompanyCode", e.optString("CompanyCode"),
                    "Designation", e.optString("DesignationID"));
            return set(reply("ErrorMessage", "Success", "ComplaintList", Collections.singletonList(counters(q))),
                    "Message", "Success");
        });

        // complaint forms and the customer side
        routes.put("Complaint/InsertComplaint", this::insertComplaint);
        routes.put("Complaint/SearchComplaint", this::searchComplaint);
        // "ID=CategoryID" adds an ID key copied from CategoryID next to the CategoryID key itself.
        routes.put("Complaint/SelectCategory", in -> list("ErrorMessage", "Success", "ComplaintList",
                rows("categories", "CompanyCode", co(in)), "CategoryID", "CategoryName", "ID=CategoryID"));
        routes.put("Complaint/SelectSubCategory", in -> list("ErrorMessage", "Success", "ComplaintList",
                rows("subcategories", "CompanyCode", co(in), "CategoryID", in.optString("CategoryID")),
                "SubCategoryID", "SubCategoryName", "CategoryID"));
        // An absent CategoryID or SubCategoryID filters for rows where that column is empty, not
        // for any value. rows compares with optString, so a missing key equals "".
        routes.put("Complaint/ProductSelectforComplaint", in -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : rows("products", "CompanyCode", co(in), "CategoryID", in.optString("CategoryID"),
                    "SubCategoryID", in.optString("SubCategoryID"))) {
                out.add(set(pick(p, "ProductID", "ProductName", "CategoryID", "SubCategoryID", "CompanyCode", "ModelNo"),
                        "CategoryName", nameOf("categories", "CategoryID", p.optString("CategoryID"), "CategoryName"),
                        "SubCategoryName", nameOf("subcategories", "SubCategoryID", p.optString("SubCategoryID"),
                                "SubCategoryName")));
            }
            return reply("ErrorMessage", "Success", "ComplaintList", out);
        });
        routes.put("ServiceCategory/SelectCategory", in -> list("Message", "Success", "ServiceCategoryList",
                rows("servicecategories", "CompanyCode", co(in)), "ServiceCategoryID", "ServiceCategoryName"));
        routes.put("Category/SelectSubCategory", in -> list("Message", "Success", "CategoryList",
                rows("subcategories", "CompanyCode", co(in), "CategoryID", in.optString("CategoryID")),
                "SubCategoryID", "SubCategoryName", "CategoryID"));
        // Customer fields are renamed to the keys the dashboard reads: FirstName from
        // CustomerName, Mobile from MobileNo. The resolved count covers all of that customer's
        // complaints.
        routes.put("Customer/Dashboard", in -> {
            JSONObject cu = first("customers", "CustomerCode", in.optString("CustomerCode"));
            if (cu == null) return fail("ErrorMessage");
            JSONObject item = set(pick(cu, "CustomerCode", "PackageID", "SubscriptionExpiryDate", "Maxvisit", "EmailID"),
                    "FirstName", cu.optString("CustomerName"), "Mobile", cu.optString("MobileNo"),
                    "ComplaintResolvedCount", resolvedCount(cu));
            return reply("ErrorMessage", "Success", "CustomerList", Collections.singletonList(item));
        });
        // Every complaint of the customer is listed whatever its status. The status word here is
        // "Successfull", which differs from the other routes.
        routes.put("Complaint/CustomerComplaint", in -> {
            JSONObject cu = first("customers", "CustomerCode", in.optString("CustomerCode"));
            if (cu == null) return fail("ErrorMessage");
            JSONObject company = company(cu.optString("CompanyCode"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : rows("complaints", "CustomerCode", cu.optString("CustomerCode"))) {
                JSONObject e = emp(c.optString("EmployeeCode"));
                // the customer's call button rings the technician (or the company desk)
                out.add(set(view(c, "CustomerComplaint"), "MobileNo", (e != null ? e : company).optString("MobileNo"),
                        "Maxvisit", cu.optString("Maxvisit"), "ComplaintResolvedCount", resolvedCount(cu)));
            }
            return reply("ErrorMessage", "Successfull", "ComplaintList", out);
        });
        // The new date must parse through iso, otherwise the route fails. The time is stored as
        // sent.
        routes.put("Complaint/RescheduleComplaint", in -> {
            JSONObject c = first("complaints", "ComplaintCode", in.optString("ComplaintCode"));
            String date = iso(in.optString("VisitingDate"));
            if (c == null || date.isEmpty()) return fail("ErrorMessage");
            set(c, "VisitingDate", date, "VisitingTime", in.optString("VisitingTime"));
            return obj("ErrorMessage", "Successfull");
        });

        // assigning and working complaints
        routes.put("AssignTask/ComplaintNotAssigned", this::notAssigned);
        // Lists undeleted executives (designation "3") of the company. When the requester's
        // designation is "2", only those with ReportingTo equal to his code are kept.
        routes.put("AssignTask/SelectEmployee", in -> {
            String me = in.optString("EmployeeCode");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : rows("employees", "CompanyCode", co(in), "DesignationID", "3", "Isdelete", "0")) {
                if (!"2".equals(designation(in)) || me.equals(e.optString("ReportingTo")))
                    out.add(obj("Name", name(e), "EmployeeCode", e.optString("EmployeeCode"),
                            "EmployeeID", e.optString("EmployeeID")));
            }
            return reply("Message", "Success", "ListAssignTask", out);
        });
        // Only complaints in the requester's scope that already have an employee and are Assigned
        // or In Progress can be reassigned.
        routes.put("AssignTask/reassign", in -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : scope(in)) {
                String st = c.optString("Status");
                if (!c.optString("EmployeeCode").isEmpty() && (st.equals(ASSIGNED) || st.equals(IN_PROGRESS)))
                    out.add(view(c, "reassign"));
            }
            return reply("Message", "Success", "ListAssignTask", out);
        });
        // Reassigning keeps an In Progress status. Only a Not Assigned or empty status becomes
        // Assigned. AssignedDate is reset to today either way.
        routes.put("AssignTask/UpdateComplaint", in -> {
            JSONObject c = first("complaints", "ComplaintCode", in.optString("ComplaintCode"));
            JSONObject e = emp(in.optString("EmployeeCode"));
            if (c == null || e == null) return fail("Message");
            String st = c.optString("Status");
            set(c, "EmployeeCode", e.optString("EmployeeCode"), "AssignedDate", today(),
                    "Status", st.equals(NOT_ASSIGNED) || st.isEmpty() ? ASSIGNED : st);
            return obj("Message", "Success");
        });
        // The app sends the ComplaintID under the key "ID".
        routes.put("AssignTask/SelectOneComplaintDetails", in -> {
            JSONObject c = first("complaints", "ComplaintID", in.optString("ID"));
            if (c == null) return fail("Message");
            return reply("Message", "Success", "ListAssignTask", Collections.singletonList(view(c, "Details")));
        });
        routes.put("StatusChange/UpdateStatus", this::updateStatus);
        // nextInt(9000) gives 0 to 8999, so the OTP is always four digits, from 1000 to 9999. It
        // is stored in otps and returned in retval, and no route reads otps back.
        routes.put("StatusChange/GenerateOTPBySMS", in -> {
            String mobile = in.optString("MobileNo").trim();
            if (mobile.isEmpty()) return obj("Message", "Mobile Number not registered");
            String otp = String.valueOf(1000 + random.nextInt(9000));
            table("otps").put(obj("MobileNo", mobile, "EmailID", in.optString("EmailID"), "OTP", otp,
                    "Date", today(), "Time", now()));
            return obj("Message", "Success", "retval", otp);
        });
        // Each row pairs an ID with a status word. updateStatus looks up these same IDs.
        routes.put("Employee/GetStatus", in -> list("Message", "Success", "EmplEntitiesList", rows("statuses"),
                "ID", "Status"));

        // attendance, tracking, news, mail, password
        routes.put("ServiceEmpAttendance/insertPunchIN", this::punchIn);
        routes.put("ServiceEmpAttendance/updatePunchOut", this::punchOut);
        routes.put("EmployeeTracker/InsertEmployeeTracker", this::track);
        routes.put("Employee/CurrentLocationEmployee", this::teamLocations);
        // IsActive must be stored as the exact text "True". A JSON boolean true reads back as
        // "true" through optString and would not match.
        routes.put("NewsFeed/SelectActiveNewsFeed", in -> list("Message", "Success", "NewsFeedList",
                rows("news", "CompanyCode", co(in), "IsActive", "True"), "NewsID", "Header", "Description", "ForSE"));
        // A blank FeedBack fails. Otherwise the listed fields, with date and time, are appended to
        // the feedback table.
        routes.put("EmailServices/CustomerFeedMail", in -> {
            if (in.optString("FeedBack").trim().isEmpty()) return fail("Message");
            table("feedback").put(set(pick(in, "EmailID", "FeedBack", "Name", "Address", "MobileNo"),
                    "Date", today(), "Time", now()));
            return obj("Message", "Success");
        });
        // The e-mail must match exactly (trimmed, case-sensitive). Employees are tried before
        // customers, and the new password is written directly.
        routes.put("ForgetPassword/ForgotPassword", in -> {
            String mail = in.optString("EmailID").trim(), password = in.optString("Password");
            JSONObject a = first("employees", "EmailID", mail);
            if (a == null) a = first("customers", "EmailID", mail);
            if (a == null || password.isEmpty()) return fail("Message");
            set(a, "Password", password);
            return obj("Message", "Password Update");
        });

        // employees
        routes.put("Employee/SelectEmployeeDetails", in -> one("Success",
                emp(in.optString("EmployeeCode")), false));
        // This route differs from SelectEmployeeDetails in its lookup key (EmployeeID), its status
        // word "SUCESS" and its Photo, which is a full URL instead of a file name.
        routes.put("Employee/SelectEmployee", in -> one("SUCESS",
                first("employees", "EmployeeID", in.optString("EmployeeID")), true));
        // The trimmed requester code is compared with each row's ReportingTo, within the company
        // when one is sent.
        routes.put("Employee/ManagersTeam", in -> employees("Success", false,
                rows("employees", "CompanyCode", co(in), "ReportingTo", in.optString("EmployeeCode").trim())));
        // optString with a null default gives null when DesignationID is absent, and rows treats
        // null as "match anything".
        routes.put("Employee/selectAllEmployee", in -> in.has("Action")
                // Add_Employee's reportee spinner sends Action; AllEmployeeManager does not
                ? employees("Success", false, rows("employees", "CompanyCode", co(in),
                        "DesignationID", in.optString("DesignationID", null), "Isdelete", "0"))
                : employees("SUCESS", true, rows("employees", "CompanyCode", co(in), "Isdelete", "0")));
        // This path differs from the one above only by its capital S, so it needs its own map
        // entry. It always answers "SUCESS" with file-name photos.
        routes.put("Employee/SelectAllEmployee", in -> employees("SUCESS", false, rows("employees",
                "CompanyCode", co(in), "DesignationID", in.optString("DesignationID", null), "Isdelete", "0")));
        // The deletion is soft, through delete(). The row stays, so lookups by code still find it,
        // and Login/Version reports IsDelete "True".
        routes.put("Employee/Delete", in -> delete(emp(in.optString("EmployeeCode")), "Success"));
        routes.put("Employee/DeleteEmployee", in -> delete(first("employees", "EmployeeID",
                in.optString("EmployeeID")), "SUCESS"));
        routes.put("Employee/InsertEmployee", this::insertEmployee);
        routes.put("Employee/UpdateEmployee", this::updateEmployee);
        // userTaken compares case-insensitively across employees and customers, so "Admin" counts
        // as taken when "admin" exists.
        routes.put("Employee/CheckUserName", in -> obj("Message",
                userTaken(in.optString("UserName").trim(), null) ? "UserName Exist" : "UserName Available"));

        // masters
        routes.put("State/selectState", in -> list("Message", "SUCESS", "StateList", rows("states"), "StateID", "State"));
        // The same Route object is registered under both spellings.
        routes.put("State/SelectState", routes.get("State/selectState"));
        // Cities are returned in an array named StateList, as the reply key for this path.
        routes.put("State/selectCity", in -> list("Message", "SUCESS", "StateList",
                rows("cities", "StateID", in.optString("StateID")), "CityID", "City", "StateID"));
        routes.put("City/SelectCity", in -> list("Message", "SUCESS", "CityList",
                rows("cities", "StateID", in.optString("StateID")), "CityID", "City", "StateID"));
        routes.put("Branch/selectAllBranch", in -> branches(in, "Success"));
        routes.put("Branch/SelectAllBranch", in -> branches(in, "SUCESS"));
        // Only BranchName is required. The new BranchID is the next number after the largest
        // existing one.
        routes.put("Branch/InsertBranch", in -> {
            if (in.optString("BranchName").trim().isEmpty()) return fail("Message");
            table("branches").put(set(pick(in, "BranchName", "StateID", "CityID", "CompanyCode"),
                    "BranchID", nextId("branches", "BranchID")));
            return obj("Message", "SUCESS");
        });
        // Only keys present in the request are overwritten. The others keep their stored values.
        routes.put("Branch/UpdateBranch", in -> {
            JSONObject b = first("branches", "BranchID", in.optString("BranchID"));
            if (b == null) return fail("Message");
            update(b, in, "BranchName", "StateID", "CityID", "CompanyCode");
            return obj("Message", "SUCESS");
        });
        // Removes the row itself from the table, not a soft delete. An unknown or empty BranchID
        // makes first() give null, and the route fails.
        routes.put("Branch/DeleteBranch", in -> remove("branches", first("branches", "BranchID",
                in.optString("BranchID"))) ? obj("Message", "SUCESS") : fail("Message"));
        routes.put("ServiceDepartment/selectAllDepartment", in -> list("Message", "Success", "DepartmentList",
                rows("departments", "CompanyCode", co(in)), "DepartmentID", "DepartmentName"));
        routes.put("Department/SelectAllDepartment", in -> list("Message", "SUCESS", "DepartmentList",
                rows("departments", "CompanyCode", co(in)), "DepartmentID", "DepartmentName"));
        // both spellings fold to one route and have identical bodies; both callers are never run
        routes.put("Designation/SelectAllDesignation", in -> list("Message", "Success", "DesignationList",
                rows("designations"), "DesignationID", "DesignationName"));
        routes.put("WorkArea/SelectAllWorkArea", in -> list("Message", "SUCESS", "WorkAreaList",
                rows("workareas", "CompanyCode", co(in)), "WorkAreaID", "WorkAreaName"));

        // leads (clients)
        routes.put("Client/SelectOneClient", in -> {
            // The reply holds one lead in the same shape client() gives the list routes.
            JSONObject cl = first("clients", "ClientID", in.optString("ClientID"));
            return cl == null ? fail("Message")
                    : reply("Message", "SUCESS", "ClientList", Collections.singletonList(client(cl)));
        });
        routes.put("Client/UpdateClient", this::updateClient);
        // The filter is a text prefix on yyyy-MM dates, so Month needs its leading zero: Month "3"
        // builds "...-3" and matches nothing. With both Year and Month missing, month is "-" and
        // every lead of the employee is listed.
        routes.put("Client/SelectRepClient", in -> {
            String month = in.optString("Year") + "-" + in.optString("Month");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject cl : rows("clients", "EmployeeCode", in.optString("EmployeeCode").trim())) {
                if (month.equals("-") || cl.optString("Date").startsWith(month)
                        || cl.optString("NextFollowupDate").startsWith(month)) out.add(client(cl));
            }
            return reply("Message", "SUCESS", "ClientList", out);
        });
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(JSONObject in) {
        // The user name and password must match exactly, case included, unlike userTaken, which
        // ignores case.
        String user = in.optString("UserName").trim(), password = in.optString("Password");
        // A deleted employee (Isdelete "1") cannot log in. The customer lookup has no such filter.
        JSONObject e = first("employees", "UserName", user, "Password", password, "Isdelete", "0");
        JSONObject cu = e != null ? null : first("customers", "UserName", user, "Password", password);
        if (e == null && cu == null) return obj("Message", "Invalid UserName or Password");
        JSONObject a = e != null ? e : cu;
        set(a, "FirebaseID", in.optString("FirebaseID"), "IsLogin", "True");
        // company() falls back to the first company row, or to an empty object, so the company
        // keys below are "" rather than missing.
        JSONObject company = company(a.optString("CompanyCode"));
        JSONObject item = pick(a, "EmailID", "Address", "MobileNo");
        if (e != null) {
            // The punch addresses come from the latest attendance row of today, so a second
            // punch-in of the day replaces the first one's address.
            JSONObject att = lastAttendance(e.optString("EmployeeCode"), today());
            set(item, "EmployeeCode", e.optString("EmployeeCode"), "DesignationID", e.optString("DesignationID"),
                    "DesignationName", nameOf("designations", "DesignationID", e.optString("DesignationID"),
                            "DesignationName"),
                    "EmployeeName", name(e), "Photo", photo(e), "Subscriptiondate", company.optString("SubscriptionDate"),
                    "PunchInAddress", att == null ? "" : att.optString("PunchInAddress"),
                    "PunchOutAddress", att == null ? "" : att.optString("PunchOutAddress"));
        } else {
            set(item, "EmployeeCode", cu.optString("CustomerCode"), "DesignationID", "4", "DesignationName", "Customer",
                    "EmployeeName", cu.optString("CustomerName"), "Photo", "",
                    "Subscriptiondate", cu.optString("SubscriptionExpiryDate"), "PunchInAddress", "",
                    "PunchOutAddress", "");
        }
        set(item, "CompanyCode", company.optString("CompanyCode"), "CompanyName", company.optString("CompanyName"),
                "CompanyLogo", company.optString("CompanyLogo"));
        // The reply is a one-item LoginList. Customers appear in it with DesignationID "4" and
        // their CustomerCode as EmployeeCode.
        return reply("Message", "Success", "LoginList", Collections.singletonList(item));
    }

    private JSONObject version(JSONObject in) {
        // The app sends a customer's CustomerCode here as EmployeeCode, which is why account()
        // also searches customers.
        JSONObject a = account(in.optString("EmployeeCode"));
        if (a == null) return fail("Message");
        JSONObject company = company(a.optString("CompanyCode"));
        // VersionCode is "1" when the company row has none. IsDelete is "True" only when Isdelete
        // is exactly "1".
        JSONObject item = obj("VersionCode", company.optString("VersionCode", "1"),
                "FirebaseID", a.optString("FirebaseID"),
                "IsDelete", "1".equals(a.optString("Isdelete")) ? "True" : "False",
                "IsLogin", a.optString("IsLogin"), "IsBusy", company.optString("IsBusy"));
        return reply("Message", "Success", "LoginList", Collections.singletonList(item));
    }

    /**
     * Employees are tried before customers, with the same trimmed code, and the result is null
     * when neither has it.
     */
    private JSONObject account(String code) {
        JSONObject e = emp(code);
        return e != null ? e : first("customers", "CustomerCode", code.trim());
    }

    // ---------------------------------------------------------------- complaints

    /** The complaints the requester sees: an executive his own, a manager his team's, his own and
     *  the unassigned ones, anyone else the whole company's. */
    private List<JSONObject> scope(JSONObject in) {
        // When the designation is neither "3" nor "2", empty included, who stays null and every
        // complaint of the company is returned. When no CompanyCode is sent, complaints of all
        // companies are returned.
        String me = in.optString("EmployeeCode").trim(), des = designation(in);
        Set<String> who = null;
        if (des.equals("3")) {
            who = Collections.singleton(me);
        } else if (des.equals("2")) {
            who = new HashSet<>();
            for (JSONObject e : rows("employees", "ReportingTo", me)) who.add(e.optString("EmployeeCode"));
            who.add(me);
            // The empty code adds the complaints with no employee to a manager's view.
            who.add("");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows("complaints", "CompanyCode", co(in)))
            if (who == null || who.contains(c.optString("EmployeeCode"))) out.add(c);
        return out;
    }

    private String designation(JSONObject in) {
        // optString only falls back when the key is absent. A present but empty "Designation"
        // gives "" and then the stored DesignationID.
        String des = in.optString("Designation", in.optString("DesignationID"));
        JSONObject e = emp(in.optString("EmployeeCode"));
        // A designation sent in the request wins over the employee record, so the same employee
        // can be scoped differently per request.
        return des.isEmpty() && e != null ? e.optString("DesignationID") : des;
    }

    /** Which complaints a dashboard list shows for the request's Date (dd-MM-yyyy). */
    private List<JSONObject> select(String list, JSONObject in) {
        // An unparsable or missing Date means today. All dates are yyyy-MM-dd strings, so equals
        // and compareTo below behave as calendar comparisons.
        String d = day(in.optString("Date")), me = in.optString("EmployeeCode").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : scope(in)) {
            String st = c.optString("Status"), visit = c.optString("VisitingDate"), changed = statusDate(c);
            // The four flags exclude one another because each requires a different Status, so a
            // complaint is counted in at most one of them.
            boolean pending = (st.equals(NOT_ASSIGNED) || st.equals(ASSIGNED)) && visit.equals(d);
            // For example, an In Progress complaint visited on TODAY-3 whose StatusDate is today
            // counts as in progress for today, and also for TODAY-3.
            boolean progress = st.equals(IN_PROGRESS) && (visit.equals(d) || changed.equals(d)
                    || c.optString("NextFollowUpDate").equals(d));
            boolean resolved = st.equals(RESOLVED) && changed.equals(d);
            boolean cancelled = st.equals(CANCELLED) && changed.equals(d);
            boolean any = pending || progress || resolved || cancelled, show = false;
            switch (list) {
                case "DataTotalComplaintPerDay": show = any; break;
                // Only complaints resolved on d with an amount above zero are listed. amount()
                // turns text that is not a number into 0.
                case "TodayCollection": show = resolved && amount(c) > 0; break;
                case "PendingComplaintPerDay": show = pending; break;
                case "ResolvedComplaintPerDay": show = resolved; break;
                case "InProgressComplaintPerDay": show = progress; break;
                case "CancelledComplaintPerDay": show = cancelled; break;
                case "MyComplaintPerDay": show = any && me.equals(c.optString("EmployeeCode")); break;
                // For example, an Assigned complaint with VisitingDate TODAY-3 is a backlog for
                // any later d, including today, and pending only on TODAY-3. Complaints with no
                // visiting date never count.
                case "BackLogsComplaint": show = !st.equals(RESOLVED) && !st.equals(CANCELLED)
                        && !visit.isEmpty() && visit.compareTo(d) < 0; break;
            }
            // An unknown list name leaves show false, so the list comes back empty.
            if (show) out.add(c);
        }
        return out;
    }

    private JSONObject counters(JSONObject in) {
        // Each counter below runs select again over the whole scope, so one call scans the
        // complaints once per list plus once for the total. Every value is a string.
        double total = 0;
        // For example, two resolved complaints of 150.0 and 49.5 give 199.5, which money renders
        // as "199.5".
        for (JSONObject c : select("TodayCollection", in)) total += amount(c);
        return obj("TotalComplaintPerDay", count("DataTotalComplaintPerDay", in),
                "PendingComplaintPerDay", count("PendingComplaintPerDay", in),
                "ResolvedComplaintPerDay", count("ResolvedComplaintPerDay", in),
                "InProgressComplaintPerDay", count("InProgressComplaintPerDay", in),
                "AllBacklogsComplaint", count("BackLogsComplaint", in),
                "CancelledComplaint", count("CancelledComplaintPerDay", in),
                "MyComplaintPerDay", count("MyComplaintPerDay", in), "TotalAmount", money(total));
    }

    private String count(String list, JSONObject in) {
        return String.valueOf(select(list, in).size());
    }

    /** One complaint with every key any caller reads (they differ per screen). */
    private JSONObject view(JSONObject c, String info) {
        // A complaint with no employee shows "NA" in the assignment keys but "Admin" as
        // EmployeeName.
        JSONObject e = emp(c.optString("EmployeeCode"));
        JSONObject p = first("products", "ProductID", c.optString("ProductID"));
        // The same values are repeated under several names because different screens read
        // different keys.
        String who = e == null ? "NA" : name(e), id = c.optString("ComplaintID"), customer = c.optString("CustomerName");
        // The product row wins when it exists. Otherwise the complaint's own ProductName and
        // CategoryID are used.
        String product = p == null ? c.optString("ProductName") : p.optString("ProductName");
        String category = p == null ? c.optString("CategoryID") : p.optString("CategoryID");
        // "0" is used only when TotalAmount is missing. Feedback falls back to Remark when
        // WorkDescp is empty.
        String amount = c.optString("TotalAmount", "0"), feedback = c.optString("WorkDescp");
        JSONObject v = pick(c, "ComplaintCode", "CompanyCode", "CustomerCode", "EmailID", "MobileNo", "Address",
                "Pincode", "Landmark", "Gender", "ProductID", "ServicesStatus", "DateOfInstall", "Description", "Status",
                "ComplaintDate", "AssignedDate", "VisitingDate", "VisitingTime", "Remark", "latitude", "longtitude");
        return set(v, "ID", id, "ComplaintID", id, "Name", customer, "CustomerName", customer, "FirstName", customer,
                "Email", c.optString("EmailID"), "Mobile", c.optString("MobileNo"),
                "StateID", c.optString("State"), "CityID", c.optString("City"),
                "State", nameOf("states", "StateID", c.optString("State"), "State"),
                "City", nameOf("cities", "CityID", c.optString("City"), "City"),
                "Product", product, "ProductName", product, "ProductImg", "",
                "ModelNo", p == null ? "" : p.optString("ModelNo"), "SerialNo", c.optString("ProductSerialNo"),
                "CategoryID", category, "CategoryName", nameOf("categories", "CategoryID", category, "CategoryName"),
                "Date", statusDate(c), "AssignTo", who, "EmployeeName", e == null ? "Admin" : who, "ReportTo", who,
                "ComplaintReportTo", who, "TotalAmount", amount, "Amount", amount,
                "Feedback", feedback.isEmpty() ? c.optString("Remark") : feedback, "Info", info);
    }

    private JSONObject insertComplaint(JSONObject in) {
        String company = in.optString("CompanyCode"), firstName = in.optString("FirstName").trim();
        String mobile = in.optString("MobileNo").trim(), mail = in.optString("EmailID").trim();
        // A missing company, first name or mobile number gives Retval "Failed" before anything is
        // stored.
        if (company.isEmpty() || firstName.isEmpty() || mobile.isEmpty()) return fail("Retval");
        JSONObject customer = null;
        // The last matching customer in table order wins. An empty e-mail never matches, so the
        // mobile number alone decides then.
        for (JSONObject cu : rows("customers", "CompanyCode", company))
            if (mobile.equals(cu.optString("MobileNo"))
                    || (!mail.isEmpty() && mail.equalsIgnoreCase(cu.optString("EmailID"))))
                customer = cu;
        // an executive registering a complaint takes it himself; anyone else leaves it to be assigned
        JSONObject by = emp(in.optString("EmployeeCode"));
        // Only a registering employee with designation "3" takes the complaint at once. Everyone
        // else leaves it Not Assigned with no employee.
        boolean self = by != null && "3".equals(by.optString("DesignationID"));
        // For example, the existing ComplaintIDs 1 to 6 give id "7" and code "CMP0007". From id
        // 10000 upward the code simply has more digits.
        String id = nextId("complaints", "ComplaintID"), code = String.format("CMP%04d", Integer.parseInt(id));
        // An unparsable visiting date becomes today.
        String visit = iso(in.optString("VisitingDate"));
        JSONObject c = pick(in, "CompanyCode", "EmailID", "MobileNo", "Address", "Landmark", "Pincode", "State", "City",
                "Gender", "ProductID", "ProductSerialNo", "CategoryID", "VisitingTime", "Description", "ServicesStatus",
                "latitude", "longtitude", "latlngAddress");
        set(c, "ComplaintID", id, "ComplaintCode", code,
                "CustomerCode", customer == null ? "" : customer.optString("CustomerCode"),
                "CustomerName", (firstName + " " + in.optString("LastName").trim()).trim(),
                "DateOfInstall", iso(in.optString("DateOfInstall")), "ComplaintDate", today(),
                "VisitingDate", visit.isEmpty() ? today() : visit, "Status", self ? ASSIGNED : NOT_ASSIGNED,
                "EmployeeCode", self ? by.optString("EmployeeCode") : "", "AssignedDate", self ? today() : "",
                "StatusDate", "", "TotalAmount", "0", "WorkDescp", "", "Remark", "", "Signature", "",
                "NextFollowUpDate", "", "NextFollowUpTime", "", "CreatedBy", in.optString("EmployeeCode"));
        // The complaint is appended at the end, so it is always the last row and wins in
        // searchComplaint's last-match scan.
        table("complaints").put(c);
        // The reply carries both the new ID and the code.
        return obj("Retval", "Success", "ComplaintID", id, "ComplaintCode", code);
    }

    /** The latest complaint (else the customer record) with that mobile number or e-mail. */
    private JSONObject searchComplaint(JSONObject in) {
        // When both values are empty, nothing can match and the route fails.
        String mobile = in.optString("MobileNo").trim(), mail = in.optString("EmailID").trim();
        JSONObject hit = null;
        // Customers are scanned before complaints, and each later match overwrites hit. Any
        // matching complaint therefore beats a customer record, and the newest row wins.
        for (String t : new String[]{"customers", "complaints"}) {
            for (JSONObject c : rows(t)) {
                if ((!mobile.isEmpty() && mobile.equals(c.optString("MobileNo")))
                        || (!mail.isEmpty() && mail.equalsIgnoreCase(c.optString("EmailID")))) hit = c;
            }
        }
        if (hit == null) return fail("ErrorMessage");
        // When hit is a customer row, view fills the complaint-only keys with "".
        return reply("ErrorMessage", "Success", "ComplaintList", Collections.singletonList(view(hit, "SearchComplaint")));
    }

    /** Executive (TodayVisit): his open visits of the day. Manager/admin (assign screen): the
     *  company's unassigned complaints, any visiting date. */
    private JSONObject notAssigned(JSONObject in) {
        // d defaults to today and matters only for executives.
        String me = in.optString("EmployeeCode").trim(), d = day(in.optString("Date"));
        boolean executive = designation(in).equals("3");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows("complaints", "CompanyCode", co(in))) {
            String st = c.optString("Status");
            // An executive sees his own Assigned or In Progress complaints visited or followed up
            // on d. Others see every Not Assigned complaint of the company, whatever its date.
            boolean show = executive
                    ? me.equals(c.optString("EmployeeCode")) && (st.equals(ASSIGNED) || st.equals(IN_PROGRESS))
                    && (d.equals(c.optString("VisitingDate")) || d.equals(c.optString("NextFollowUpDate")))
                    : st.equals(NOT_ASSIGNED);
            if (show) out.add(view(c, "ComplaintNotAssigned"));
        }
        return reply("Message", "Success", "ListAssignTask", out);
    }

    /** Status "2" In Progress, "3" Cancelled, "4" Resolved (table statuses). */
    private JSONObject updateStatus(JSONObject in) {
        // Status carries an ID from the statuses table. The stored complaint gets that row's
        // status word, not the ID.
        JSONObject c = first("complaints", "ComplaintID", in.optString("ID"));
        JSONObject st = first("statuses", "ID", in.optString("Status"));
        if (c == null || st == null) return fail("Message");
        String amount = in.optString("TotalAmount").trim();
        set(c, "Status", st.optString("Status"), "StatusDate", today(), "TotalAmount", amount.isEmpty() ? "0" : amount,
                "WorkDescp", in.optString("WorkDescp"), "Remark", in.optString("Remark"),
                "Signature", in.optString("Signature"), "NextFollowUpDate", iso(in.optString("NextFollowUpDate")),
                "NextFollowUpTime", in.optString("NextFollowUpTime"), "UpdatedBy", in.optString("EmployeeCode"),
                "Batterylevel", in.optString("Batterylevel"));
        return obj("Message", "Success");
    }

    /**
     * A complaint whose status was never changed counts as changed on its visiting day, so a
     * seeded Resolved row with no StatusDate counts as resolved then.
     */
    private static String statusDate(JSONObject c) {
        String s = c.optString("StatusDate");
        return s.isEmpty() ? c.optString("VisitingDate") : s;
    }

    /**
     * Text that is not a number, including "", counts as 0 instead of failing the dashboard.
     */
    private static double amount(JSONObject c) {
        try {
            return Double.parseDouble(c.optString("TotalAmount", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whole amounts drop the ".0": 200.0 gives "200", 199.5 gives "199.5".
     */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /**
     * Counts by CustomerCode across all companies, and only rows with the exact status Resolved.
     */
    private String resolvedCount(JSONObject customer) {
        return String.valueOf(rows("complaints", "CustomerCode", customer.optString("CustomerCode"),
                "Status", RESOLVED).size());
    }

    // ---------------------------------------------------------------- attendance and tracking

    private JSONObject punchIn(JSONObject in) {
        JSONObject e = emp(in.optString("EmployeeCode"));
        if (e == null) return fail("Message");
        // Every punch-in appends a new row, so one employee can have several rows for a day.
        // lastAttendance reads the last one.
        table("attendance").put(set(pick(in, "PunchInLat", "PunchInLong", "PunchInAddress", "Batterylevel",
                "DeviceName", "AndriodOS"), "EmployeeCode", e.optString("EmployeeCode"), "Date", today(),
                "PunchInTime", now(), "PunchOutTime", "", "PunchOutLat", "", "PunchOutLong", "", "PunchOutAddress", ""));
        return obj("Message", "Success", "status", "Punched In");
    }

    /** Closes the employee's open punch-in (a new row when there is none). */
    private JSONObject punchOut(JSONObject in) {
        JSONObject e = emp(in.optString("EmployeeCode"));
        if (e == null) return fail("Message");
        JSONObject row = null;
        // Takes the last open row of the employee on any date, so a punch-in left open from an
        // earlier day is closed here.
        for (JSONObject a : rows("attendance", "EmployeeCode", e.optString("EmployeeCode"), "PunchOutTime", ""))
            row = a;
        if (row == null) {
            // With no open punch-in, a row with an empty PunchInTime is created, so a punch-out is
            // always recorded.
            row = obj("EmployeeCode", e.optString("EmployeeCode"), "Date", today(), "PunchInTime", "");
            table("attendance").put(row);
        }
        set(row, "PunchOutTime", now(), "PunchOutLat", in.optString("PunchOutLat"),
                "PunchOutLong", in.optString("PunchOutLong"),
                "PunchOutAddress", in.optString("PunchOutAddress"),
                "Batterylevel", in.optString("Batterylevel"));
        return obj("Message", "Success", "status", "Punched Out");
    }

    /**
     * Table order is insertion order, so the last matching row is the most recently appended one.
     */
    private JSONObject lastAttendance(String code, String date) {
        JSONObject last = null;
        for (JSONObject a : rows("attendance", "EmployeeCode", code, "Date", date)) last = a;
        return last;
    }

    /** Map icon: green punched in, orange punched out, red no attendance today. */
    private String notation(String code) {
        JSONObject a = lastAttendance(code, today());
        // The colour depends only on today's latest row: "red" when there is none, "green" when
        // its PunchOutTime is empty, "orange" otherwise.
        return a == null ? "red" : a.optString("PunchOutTime").isEmpty() ? "green" : "orange";
    }

    private JSONObject track(JSONObject in) {
        JSONObject e = emp(in.optString("EmployeeCode"));
        // Both coordinates must parse as doubles, so an empty value fails the whole request and
        // nothing is stored.
        if (e == null || !numeric(in.optString("Lattitute")) || !numeric(in.optString("Longitute"))) return fail("Message");
        String d = iso(in.optString("Date"));
        // The date is normalized to yyyy-MM-dd so teamLocations can compare it with day(). A
        // missing date becomes today.
        table("tracker").put(set(pick(in, "CompanyCode", "Time", "Lattitute", "Longitute", "Location", "Batterylevel"),
                "EmployeeCode", e.optString("EmployeeCode"), "Date", d.isEmpty() ? today() : d));
        return obj("Message", "Success");
    }

    /** The latest point of the day of the given employee and of everyone reporting to him. */
    private JSONObject teamLocations(JSONObject in) {
        // With an empty ReportingTo nothing matches, and the reply is "No Record Found" with no
        // list at all.
        String boss = in.optString("ReportingTo").trim(), d = day(in.optString("Date"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : rows("employees", "Isdelete", "0")) {
            String code = e.optString("EmployeeCode");
            // The manager himself is listed along with his direct reports, but not their reports
            // in turn.
            if (boss.isEmpty() || !(boss.equals(code) || boss.equals(e.optString("ReportingTo")))) continue;
            JSONObject last = null;
            // The latest point in table order wins. An employee with no point on d is left out.
            for (JSONObject p : rows("tracker", "EmployeeCode", code, "Date", d)) last = p;
            if (last != null) out.add(set(pick(last, "Lattitute", "Longitute", "Location", "Time", "Date"),
                    "EmployeeCode", code, "FirstName", e.optString("FirstName"), "LastName", e.optString("LastName")));
        }
        return out.isEmpty() ? obj("Message", "No Record Found") : reply("Message", "SUCESS", "EmployeeList", out);
    }

    private static boolean numeric(String s) {
        try {
            // Double.parseDouble also accepts forms such as "NaN" or "1e3", so these pass the
            // check.
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- employees

    /** One employee with every key any caller reads; Photo a file name or a full URL. */
    private JSONObject empView(JSONObject e, boolean photoUrl) {
        // ReporteeName is the display name of the employee's manager, or "" when ReportingTo
        // matches no one.
        JSONObject boss = emp(e.optString("ReportingTo"));
        String photo = photo(e);
        JSONObject v = pick(e, "EmployeeID", "EmployeeCode", "CompanyCode", "FirstName", "MiddleName", "LastName",
                "UserName", "Password", "MobileNo", "EmailID", "Gender", "PanCard", "Address", "DepartmentID",
                "DesignationID", "Branch", "City", "State", "WorkArea", "ReportingTo");
        // JoiningDate is shown as dd-MM-yy. Text that iso cannot parse is passed through
        // unchanged.
        return set(v, "Name", name(e), "JoiningDate", format(e.optString("JoiningDate"), "dd-MM-yy"),
                "DepartmentName", nameOf("departments", "DepartmentID", e.optString("DepartmentID"), "DepartmentName"),
                "DesignationName", nameOf("designations", "DesignationID", e.optString("DesignationID"), "DesignationName"),
                "BranchName", nameOf("branches", "BranchID", e.optString("Branch"), "BranchName"),
                "CityName", nameOf("cities", "CityID", e.optString("City"), "City"),
                "StateName", nameOf("states", "StateID", e.optString("State"), "State"),
                "ReporteeName", boss == null ? "" : name(boss),
                "Photo", photoUrl ? base() + IMAGES + "EmployeeImages/" + photo : photo,
                "Notation", notation(e.optString("EmployeeCode")), "Isdelete", e.optString("Isdelete", "0"));
    }

    private static String photo(JSONObject e) {
        String p = e.optString("Photo").trim();
        // A blank photo becomes "default.png".
        return p.isEmpty() ? "default.png" : p;
    }

    private JSONObject one(String word, JSONObject e, boolean photoUrl) {
        // An unknown employee gives Message "Failed" instead of an empty list.
        return e == null ? fail("Message") : employees(word, photoUrl, Collections.singletonList(e));
    }

    private JSONObject employees(String word, boolean photoUrl, List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : list) out.add(empView(e, photoUrl));
        return reply("Message", word, "EmployeeList", out);
    }

    private JSONObject delete(JSONObject e, String word) {
        // The row is marked deleted and logged out in one step, and it is never removed.
        if (e == null) return fail("Message");
        set(e, "Isdelete", "1", "IsLogin", "False");
        return obj("Message", word);
    }

    /**
     * These keys are copied from the request on insert and, where present, on update. JoiningDate,
     * ReportingTo and Photo are handled separately because they need conversion.
     */
    private static final String[] EMPLOYEE_FIELDS = {"FirstName", "MiddleName", "LastName", "UserName", "Password",
            "MobileNo", "EmailID", "DepartmentID", "DesignationID", "Gender", "PanCard", "Address", "Branch", "City",
            "State", "WorkArea"};

    private JSONObject insertEmployee(JSONObject in) {
        String user = in.optString("UserName").trim();
        // Fails when the first name, user name or password is missing, or when the user name is
        // already used by any employee or customer, case ignored.
        if (in.optString("FirstName").trim().isEmpty() || user.isEmpty() || in.optString("Password").isEmpty()
                || userTaken(user, null)) return fail("Message");
        // ID and code are numbered separately: existing codes "EMP004" and "EMP010" give "EMP011",
        // whatever the IDs are.
        String id = nextId("employees", "EmployeeID"), code = String.format("EMP%03d",
                Integer.parseInt(nextId("employees", "EmployeeCode")));
        JSONObject e = pick(in, EMPLOYEE_FIELDS);
        set(e, "EmployeeID", id, "EmployeeCode", code,
                "CompanyCode", in.optString("companyCode", in.optString("CompanyCode")), "UserName", user,
                "DesignationID", in.optString("DesignationID"), "JoiningDate", iso(in.optString("JoiningDate")),
                "WorkArea", in.optString("WorkArea").replaceAll("[,\\s]+$", ""),
                "ReportingTo", resolveEmployee(in.optString("ReportingTo")), "Zone", in.optString("Zone", "0"),
                "Photo", savePhoto(code, in.optString("Photo"), "default.png"), "Isdelete", "0", "FirebaseID", "",
                "IsLogin", "False");
        table("employees").put(e);
        return obj("Message", "Success", "EmployeeCode", code, "EmployeeID", id);
    }

    private JSONObject updateEmployee(JSONObject in) {
        JSONObject e = first("employees", "EmployeeID", in.optString("EmployeeID"));
        // The check uses the new user name, or the stored one when none is sent, and skips this
        // same row. Renaming to one's own name in another case passes.
        if (e == null || userTaken(in.optString("UserName", e.optString("UserName")).trim(), e)) return fail("Message");
        update(e, in, EMPLOYEE_FIELDS);
        update(e, in, "CompanyCode");
        if (in.has("UserName")) set(e, "UserName", in.optString("UserName").trim());
        // WorkArea is trimmed again after update() copied it raw.
        if (in.has("WorkArea")) set(e, "WorkArea", in.optString("WorkArea").replaceAll("[,\\s]+$", ""));
        // JoiningDate changes only when the sent value parses.
        if (!iso(in.optString("JoiningDate")).isEmpty()) set(e, "JoiningDate", iso(in.optString("JoiningDate")));
        String boss = resolveEmployee(in.optString("ReportingTo"));
        // An empty or unresolvable ReportingTo keeps the current manager.
        if (!boss.isEmpty()) set(e, "ReportingTo", boss);
        set(e, "Photo", savePhoto(e.optString("EmployeeCode"), in.optString("Photo"), e.optString("Photo")));
        return obj("Message", "SUCESS");
    }

    private boolean userTaken(String user, JSONObject except) {
        // except is compared by identity, so only that exact row is skipped.
        for (String t : new String[]{"employees", "customers"})
            for (JSONObject a : rows(t))
                if (a != except && a.optString("UserName").equalsIgnoreCase(user)) return true;
        return false;
    }

    /** ReportingTo may come as an EmployeeCode, an EmployeeID or a display name ("First Middle Last"). */
    private String resolveEmployee(String s) {
        // Whitespace runs are collapsed first, so "A  B" matches the display name "A B". The first
        // employee matching by code, ID or name (case ignored) wins.
        String key = s.trim().replaceAll("\\s+", " ");
        if (key.isEmpty()) return "";
        for (JSONObject e : rows("employees")) {
            if (key.equals(e.optString("EmployeeCode")) || key.equals(e.optString("EmployeeID"))
                    || key.equalsIgnoreCase(name(e))) return e.optString("EmployeeCode");
        }
        return "";
    }

    /** Stores a Base64 photo under Content/Images/EmployeeImages/; a URL or "" keeps the current one. */
    private String savePhoto(String code, String data, String current) {
        // A value starting with "http" is taken as the URL the app got earlier and keeps the
        // current photo.
        if (data.trim().isEmpty() || data.startsWith("http")) return current;
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return current;
        }
        if (raw.length == 0) return current;
        // The check looks for the letters "PNG" at bytes 1 to 3, as in the PNG signature. Anything
        // else is named .jpg.
        boolean png = raw.length > 4 && raw[1] == 'P' && raw[2] == 'N' && raw[3] == 'G';
        // The number in the name is the image count plus one: with two images stored, employee
        // EMP005 gets "EMP005_3.png".
        String file = code + "_" + (table("images").length() + 1) + (png ? ".png" : ".jpg");
        // The Base64 text is stored with whitespace removed, and handle decodes it again on each
        // GET.
        table("images").put(obj("Path", IMAGES + "EmployeeImages/" + file, "Data", data.replaceAll("\\s", "")));
        return file;
    }

    private JSONObject emp(String code) {
        // Also finds deleted employees. An empty code gives null because first() rejects empty
        // values.
        return first("employees", "EmployeeCode", code.trim());
    }

    private static String name(JSONObject e) {
        // Empty parts collapse away: "A", "" and "B" give "A B".
        return (e.optString("FirstName") + " " + e.optString("MiddleName") + " " + e.optString("LastName"))
                .trim().replaceAll("\\s+", " ");
    }

    // ---------------------------------------------------------------- masters and leads

    private JSONObject branches(JSONObject in, String word) {
        List<JSONObject> out = new ArrayList<>();
        // Each branch gets State and City names looked up from the IDs stored on it.
        for (JSONObject b : rows("branches", "CompanyCode", co(in))) {
            out.add(set(pick(b, "BranchID", "BranchName", "StateID", "CityID", "CompanyCode"),
                    "State", nameOf("states", "StateID", b.optString("StateID"), "State"),
                    "City", nameOf("cities", "CityID", b.optString("CityID"), "City")));
        }
        return reply("Message", word, "BranchList", out);
    }

    private static final String[] CLIENT_FIELDS = {"ClientID", "EmployeeCode", "CompanyCode", "CustomerName",
            "ContactPerson", "ContactNo", "EmailID", "Website", "Address", "Area", "Pincode", "ProductID", "ProductName",
            "LeadStatus", "NextFollowupTime", "Feedback", "Remark", "CAFNo", "Amount", "OfferGiven"};

    /** Lead screens cut Date / NextFollowupDate to 8 chars and parse them as dd-MM-yy. */
    private JSONObject client(JSONObject cl) {
        JSONObject e = emp(cl.optString("EmployeeCode"));
        JSONObject boss = e == null ? null : emp(e.optString("ReportingTo"));
        // ReportTo is the name of the manager of the employee who owns the lead, or "" when either
        // one is missing.
        return set(pick(cl, CLIENT_FIELDS), "Date", format(cl.optString("Date"), "dd-MM-yy"),
                "NextFollowupDate", format(cl.optString("NextFollowupDate"), "dd-MM-yy"),
                "ReportTo", boss == null ? "" : name(boss));
    }

    private JSONObject updateClient(JSONObject in) {
        JSONObject cl = first("clients", "ClientID", in.optString("ClientID"));
        if (cl == null) return fail("Message");
        // Every key of the request except Action and ClientID is written, so new keys can be added
        // to a lead.
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equals("Action") || k.equals("ClientID")) continue;
            // Only these two keys are normalized to yyyy-MM-dd. An unparsable value stores "".
            boolean date = k.equals("Date") || k.equals("NextFollowupDate");
            set(cl, k, date ? iso(in.optString(k)) : in.optString(k));
        }
        return obj("Message", "SUCESS");
    }

    // ---------------------------------------------------------------- store helpers

    /** Rows of a table whose keys equal the given values (a null value matches anything). */
    private List<JSONObject> rows(String table, String... kv) {
        // kv holds key and value pairs, so its length must be even. Values are compared with
        // optString, so a missing key equals "" and a stored number 3 equals "3".
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            // Entries that are not objects are skipped.
            JSONObject r = t.optJSONObject(i);
            boolean match = r != null;
            for (int k = 0; match && k < kv.length; k += 2)
                match = kv[k + 1] == null || kv[k + 1].equals(r.optString(kv[k]));
            if (match) out.add(r);
        }
        return out;
    }

    /** First row matching all values; null when none, or when a value is empty. */
    private JSONObject first(String table, String... kv) {
        // Rejecting empty values keeps a lookup such as emp("") from matching rows whose column is
        // empty.
        for (int k = 1; k < kv.length; k += 2) if (kv[k] == null || kv[k].isEmpty()) return null;
        List<JSONObject> r = rows(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    private boolean remove(String table, JSONObject row) {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            // The row is found by identity, not by content. JSONArray.remove shifts the later rows
            // down.
            if (t.opt(i) == row) {
                t.remove(i);
                return true;
            }
        }
        return false;
    }

    private String nameOf(String table, String idKey, String id, String nameKey) {
        // An empty or unknown id gives "".
        JSONObject r = first(table, idKey, id);
        return r == null ? "" : r.optString(nameKey);
    }

    private JSONObject company(String code) {
        JSONObject c = first("company", "CompanyCode", code);
        // An unknown code falls back to the first company row, or to an empty object when the
        // table is empty, so callers never get null.
        return c != null ? c : rows("company").isEmpty() ? new JSONObject() : rows("company").get(0);
    }

    /** Next number after the largest one in that column (digits only: "EMP004" counts as 4). */
    private String nextId(String table, String key) {
        int max = 0;
        for (JSONObject r : rows(table)) {
            String digits = r.optString(key).replaceAll("\\D", "");
            // Digit runs of nine or more are skipped, since parseInt could overflow on them. For
            // example, "EMP004" and "EMP010" give 11, and an empty table gives "1".
            if (!digits.isEmpty() && digits.length() < 9) max = Math.max(max, Integer.parseInt(digits));
        }
        return String.valueOf(max + 1);
    }

    /** The request's company, or null (no filter) when it sent none. */
    private static String co(JSONObject in) {
        String c = in.optString("CompanyCode").trim();
        // null reaches rows() as "no filter", so a request without CompanyCode sees every company.
        return c.isEmpty() ? null : c;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject set(JSONObject o, Object... kv) {
        try {
            // A null value is stored as "" so the key is always present. A key that is not a
            // String throws ClassCastException.
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject obj(Object... kv) {
        return set(new JSONObject(), kv);
    }

    /** A copy of the given keys ("Out=In" renames); missing keys become "". */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            // For example, "ID=CategoryID" writes the source's CategoryID under ID.
            String[] p = k.split("=");
            // A missing key or JSONObject.NULL is stored as "".
            Object v = src.opt(p.length > 1 ? p[1] : k);
            set(o, p[0], v == null || v == JSONObject.NULL ? "" : v);
        }
        return o;
    }

    /** Copies the keys the request carries. */
    static void update(JSONObject row, JSONObject in, String... keys) {
        // The values are copied as strings through optString, whatever their JSON type.
        for (String k : keys) if (in.has(k)) set(row, k, in.optString(k));
    }

    static JSONObject reply(String statusKey, String word, String arrayName, List<JSONObject> items) {
        // The items are wrapped in a JSONArray under arrayName, next to the status word.
        return obj(statusKey, word, arrayName, new JSONArray(items));
    }

    static JSONObject list(String statusKey, String word, String arrayName, List<JSONObject> rows, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) out.add(pick(r, keys));
        return reply(statusKey, word, arrayName, out);
    }

    static JSONObject fail(String statusKey) {
        // Every failure reply has the shape {statusKey: "Failed"}.
        return obj(statusKey, "Failed");
    }

    // ---------------------------------------------------------------- dates

    private static final Pattern YMD = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");
    /**
     * A year of two digits is read as 2000 plus the year in iso.
     */
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4}|\\d{2})");
    /**
     * resolveDates uses matches(), so the whole value must be TODAY with an optional signed day
     * count. Longer text that contains TODAY is left alone.
     */
    private static final Pattern OFFSET = Pattern.compile("TODAY(?:([+-])(\\d+))?");

    static String today() {
        // The ISO yyyy-MM-dd text in the system default zone is what the string comparisons in
        // select rely on.
        return LocalDate.now().toString();
    }

    static String now() {
        // Times are stored as 24-hour HH:mm.
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** yyyy-MM-dd from yyyy-MM-dd, yyyy/MM/dd, dd-MM-yyyy, dd-MM-yy (anything after is ignored); "" if none. */
    static String iso(String s) {
        // lookingAt anchors at the start but ignores trailing text, such as a time. Year-first is
        // tried before day-first.
        s = s == null ? "" : s.trim();
        try {
            Matcher m = YMD.matcher(s);
            if (m.lookingAt()) return LocalDate.of(num(m, 1), num(m, 2), num(m, 3)).toString();
            m = DMY.matcher(s);
            if (m.lookingAt()) {
                int y = num(m, 3);
                // An impossible date such as month 13 throws DateTimeException and gives "".
                return LocalDate.of(y < 100 ? 2000 + y : y, num(m, 2), num(m, 1)).toString();
            }
        } catch (DateTimeException e) {
            return "";
        }
        return "";
    }

    private static int num(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    /** The request's date, today when it sent none. */
    static String day(String s) {
        String d = iso(s);
        return d.isEmpty() ? today() : d;
    }

    static String format(String date, String pattern) {
        String d = iso(date);
        // When iso cannot parse the date, it comes back unchanged, so "" stays "".
        return d.isEmpty() ? date : LocalDate.parse(d).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Turns seed values "TODAY", "TODAY-3", "TODAY+2" into yyyy-MM-dd. */
    private void resolveDates() {
        // Every top-level key is treated as a table and read through table().
        for (Iterator<String> t = db.keys(); t.hasNext(); ) {
            for (JSONObject r : rows(t.next())) {
                for (Iterator<String> k = r.keys(); k.hasNext(); ) {
                    String key = k.next();
                    Matcher m = OFFSET.matcher(r.optString(key));
                    // Only string values are rewritten, so numbers and booleans are skipped.
                    if (!(r.opt(key) instanceof String) || !m.matches()) continue;
                    // For example, "TODAY-3" gives -3 and "TODAY" gives 0, added to the start
                    // date's day.
                    int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
                    set(r, key, LocalDate.now().plusDays(n).toString());
                }
            }
        }
    }
}
