/*
 * Starts the example host once for the whole class, with the restore task assigned, and drives it
 * by posting the form fields that the wizard's panels would send. Each reply comes back as
 * key=value lines, and the tests check those keys. Each test has its own cookie jar, so the host
 * keeps a separate session, and with it a separate restore task, for every test. Helpers build the
 * fields for the login, restore-options and progress panels. task() reaches into the host's
 * session handler to read the task object itself. Tests that restore must log in first; otherwise
 * the host answers with the missing-access error.
 */
package com.novell.admin.bandr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bandrhost.ExampleHost;

import com.novell.WebServiceSDK.WSSubscriber;

import java.io.File;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the restore wizard through the example host over loopback HTTP, as a user would.
 */
public class RestoreWizardTest
{
     /**
      * Hidden field naming the panel a post comes from; the tests set it to whichever panel they
      * act as, and the host's next template depends on it.
      */
     private static final String PANEL = "BAndR_Hidden_PanelID";
     /**
      * Hidden field for the pressed wizard button; the tests send BAndRPB_Back, BAndRPB_Cancel and
      * BAndRPB_Close through it.
      */
     private static final String NAV   = "BAndR_Hidden_PB_Navigation";
     /**
      * Reply key under which the host reports the message key of an error.
      */
     private static final String MSG   = "BAndR.Error.ErrorMsgID";

     /**
      * One temporary folder for the whole class, deleted after the last test; newFile and
      * newFolder give fresh names, so tests never share a backup or log file.
      */
     @ClassRule
     public static TemporaryFolder s_files = new TemporaryFolder();
     /**
      * Shared by every test except unassignedTaskShowsTheFatalMessage, which starts and stops a
      * host of its own.
      */
     private static Server         s_host;

     /**
      * JUnit 4 builds a new instance for each test, so each test starts with an empty jar and gets
      * its own session; task() relies on the session cookie being the only one held.
      */
     private final CookieManager m_cookies = new CookieManager();
     private final HttpClient    m_client = HttpClient.newBuilder().cookieHandler(m_cookies).build();

     @BeforeClass
     public static void startHost() throws Exception
     {
          s_host = ExampleHost.start(0, Set.of(ExampleHost.RESTORE_TASK));
     }

     @AfterClass
     public static void stopHost() throws Exception
     {
          s_host.stop();
     }

     /**
      * Fields come as name, value pairs, and an odd count makes fields[i + 1] throw. The body is
      * the URL-encoded pairs joined by '&': for example ("a b", "x&y") becomes a+b=x%26y. The
      * reply is split on newlines and each line at its first '=', so values may hold '=' and a
      * repeated key keeps its last value; a line with no '=' makes substring throw.
      */
     private Map<String, String> post(Server host, String... fields) throws Exception
     {
          StringJoiner body = new StringJoiner("&");
          for (int i = 0; i < fields.length; i += 2)
          {
               body.add(URLEncoder.encode(fields[i], StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
          }
          // The port is read back from the host's first connector rather than fixed, since the
          // host is started with port 0.
          int port = ((ServerConnector) host.getConnectors()[0]).getLocalPort();
          HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/"))
               .header("Content-Type", "application/x-www-form-urlencoded")
               .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
          // Kept in the reply's order, though the tests only look keys up.
          Map<String, String> answer = new LinkedHashMap<>();
          for (String line : m_client.send(request, HttpResponse.BodyHandlers.ofString()).body().split("\n"))
          {
               int equals = line.indexOf('=');
               answer.put(line.substring(0, equals), line.substring(equals + 1));
          }
          return answer;
     }

     /**
      * Posts to the host shared by the class.
      */
     private Map<String, String> post(String... fields) throws Exception
     {
          return post(s_host, fields);
     }

     /**
      * Posts as the authenticate panel; the connection value is passed through unchanged, and the
      * tests send "1", "2" and "" with it.
      */
     private Map<String, String> logIn(String server, String port, String connection, String user,
          String context, String password) throws Exception
     {
          return post(PANEL, "BAndR.BAndREMBoxAuthenticate", "BAndR_Hidden_Server", server,
               "BAndR_Hidden_Port", port, "BAndR_Hidden_Connection", connection,
               "AuthenticationUserName", user, "AuthenticationContext", context,
               "AuthenticationPassword", password);
     }

     private Map<String, String> logIn() throws Exception
     {
          // The login the tests expect the host to accept; logInChecksFieldsConnectsAndCaches
          // shows the same port failing with connection "2".
          return logIn("localhost", "8008", "1", "admin", "example", "secret");
     }

     private Map<String, String> restore(File logFile, String... options) throws Exception
     {
          // A fresh backup file of 1234 zero bytes on each call; restoreRunsToItsEnd checks that
          // size in the first status line.
          File backup = s_files.newFile();
          Files.write(backup.toPath(), new byte[1234]);
          // The first value of a field counts, so the options come first.
          String[] fields = new String[options.length + 6];
          // Example: options ("BAndR_Hidden_LogFile", "") put LogFile= ahead of the helper's own
          // LogFile pair, so the empty path is the one the host sees.
          System.arraycopy(options, 0, fields, 0, options.length);
          System.arraycopy(new String[] { PANEL, "BAndR.RestoreOptions", "BAndR_Hidden_BackupFile",
               backup.getPath(), "BAndR_Hidden_LogFile", logFile.getPath() }, 0, fields, options.length, 6);
          return post(fields);
     }

     private Map<String, String> progress(String... answers) throws Exception
     {
          // Example: progress("Yes") builds the panel pair, BAndR_Hidden_AnswerCount=1 and
          // BAndR_Hidden_Answer_0=Yes; progress() with no answers only polls the progress panel.
          String[] fields = new String[4 + 2 * answers.length];
          System.arraycopy(new String[] { PANEL, "BAndR.BAndREMBoxProgress", "BAndR_Hidden_AnswerCount",
               String.valueOf(answers.length) }, 0, fields, 0, 4);
          for (int i = 0; i < answers.length; i++)
          {
               fields[4 + 2 * i] = "BAndR_Hidden_Answer_" + i;
               fields[5 + 2 * i] = answers[i];
          }
          return post(fields);
     }

     private static String responses(Map<String, String> answer)
     {
          StringJoiner lines = new StringJoiner("\n");
          // A reply without the count key makes parseInt fail on null, so this is only used on
          // progress replies.
          for (int i = 0; i < Integer.parseInt(answer.get("BAndR.eMBox.Response.Count")); i++)
          {
               lines.add(answer.get("BAndR.eMBox.Response." + i));
          }
          return lines.toString();
     }

     /**
      * The task that the example host keeps in this client's session.
      */
     private BAndRRestore task()
     {
          // The host's session handler holds the sessions; the cookie value is passed through the
          // id manager to get the session id, and the task is read from the attribute named by the
          // task key.
          SessionHandler sessions = ((ServletContextHandler) s_host.getHandler()).getSessionHandler();
          // The jar must already hold the session cookie from an earlier post; with an empty jar,
          // get(0) throws.
          HttpCookie cookie = m_cookies.getCookieStore().getCookies().get(0);
          return (BAndRRestore) sessions.getSession(sessions.getSessionIdManager().getId(cookie.getValue()))
               .getAttribute(ExampleHost.RESTORE_TASK);
     }

     private static File logFile() throws Exception
     {
          // A name inside a fresh, empty folder, so the file does not exist until a restore writes
          // it; restoreAsksBeforeOverwritingTheLog creates it itself to bring up the overwrite
          // question.
          return new File(s_files.newFolder(), "restore.log");
     }

     @Test
     public void startShowsServerPanelWithDefaultServer() throws Exception
     {
          // With no fields the wizard opens on the server panel, and a new session has no cached
          // logins.
          Map<String, String> answer = post();
          assertEquals("BAndR.BAndREMBoxServer", answer.get("template"));
          assertEquals("", answer.get("DefaultServerDN"));
          assertEquals("0", answer.get("eMBox.Credential.Count"));

          // ServerDN sets the server the panel offers, with its address. FILESRV.EXAMPLE is
          // accepted but offers nothing, and NOPE.EXAMPLE leads to the general error page.
          answer = post("ServerDN", "backupsrv.example");
          assertEquals("backupsrv.example", answer.get("DefaultServerDN"));
          assertEquals("https://localhost:8009/portal", answer.get("DefaultServerIPA"));
          assertEquals("", post("ServerDN", "FILESRV.EXAMPLE").get("DefaultServerDN"));

          answer = post("ServerDN", "NOPE.EXAMPLE");
          assertEquals("dev.GenErr", answer.get("template"));
          assertEquals("BAndR.Error.SPIException", answer.get(MSG));
     }

     @Test
     public void serverPanelPassesTheChosenServerToTheLogin() throws Exception
     {
          // Connecting by name needs no lookup: the name and port go on unchanged as hidden fields
          // of the login panel.
          Map<String, String> answer = post(PANEL, "BAndR.BAndREMBoxServer", "ConnectionMode", "serverFromName",
               "ServerFromName", "localhost", "Port", "8008");
          assertEquals("BAndR.BAndREMBoxAuthenticate", answer.get("template"));
          assertEquals("localhost", answer.get("BAndR_Hidden_Server"));
          assertEquals("8008", answer.get("BAndR_Hidden_Port"));

          // Columns: server name, expected template, error key, port and connection. A null
          // expects the reply to lack that key, which passes because get returns null. Only the
          // first two rows reach the login panel, each with its own port and connection.
          String[][] cases = {
               { "BACKUPSRV.EXAMPLE", "BAndR.BAndREMBoxAuthenticate", null, "8009", "2" },
               { "CLEARSRV.EXAMPLE", "BAndR.BAndREMBoxAuthenticate", null, "8008", "1" },
               { "FILESRV.EXAMPLE", "BAndR.BAndREMBoxServer", "BAndR.Error.NotEMBoxServer", null, null },
               { "NOPORTAL.EXAMPLE", "BAndR.BAndREMBoxServer", "BAndR.Error.NoServerEMBox", null, null },
               { "BACKUPCFG.EXAMPLE", "BAndR.BAndREMBoxServer", "BAndR.Error.NoServer", null, null },
               { "NOPE.EXAMPLE", "BAndR.BAndREMBoxServer", "BAndR.Error.UnhandledException", null, null } };
          // The server name is the assertion message, so a failure names its row; row order
          // matters for the check after the loop.
          for (String[] c : cases)
          {
               answer = post(PANEL, "BAndR.BAndREMBoxServer", "ConnectionMode", "serverFromDS", "ServerFromDS", c[0]);
               assertEquals(c[0], c[1], answer.get("template"));
               assertEquals(c[0], c[2], answer.get(MSG));
               assertEquals(c[0], c[3], answer.get("BAndR_Hidden_Port"));
               assertEquals(c[0], c[4], answer.get("BAndR_Hidden_Connection"));
          }
          // The last eMBox server chosen is offered next time, even one with no address.
          answer = post();
          // NOPE.EXAMPLE was chosen after BACKUPCFG.EXAMPLE but failed with an unhandled error,
          // and it is not the one offered.
          assertEquals("BACKUPCFG.EXAMPLE", answer.get("DefaultServerDN"));
          assertEquals("", answer.get("DefaultServerIPA"));

          // A connection mode the panel does not know is reported as an internal error.
          answer = post(PANEL, "BAndR.BAndREMBoxServer", "ConnectionMode", "other");
          assertEquals("BAndR.InternalError.UnknownRB", answer.get(MSG));
     }

     @Test
     public void logInChecksFieldsConnectsAndCaches() throws Exception
     {
          // Columns: server, port, user, context, password and the expected error key. Each row
          // blanks one field, and the login panel comes back with that key.
          String[][] missing = {
               { "localhost", "8008", "admin", "", "secret", "BAndR.Error.NoContext" },
               { "localhost", "8008", "admin", "example", "", "BAndR.Error.NoPassword" },
               { "localhost", "", "admin", "example", "secret", "BAndR.Error.NoPort" },
               { "", "8008", "admin", "example", "secret", "BAndR.Error.NoServerName" },
               { "localhost", "8008", "", "example", "secret", "BAndR.Error.NoUserName" } };
          for (String[] m : missing)
          {
               Map<String, String> answer = logIn(m[0], m[1], "1", m[2], m[3], m[4]);
               assertEquals(m[5], "BAndR.BAndREMBoxAuthenticate", answer.get("template"));
               assertEquals(m[5], answer.get(MSG));
          }

          // A wrong password reaches the backup service, whose own text is passed on after the
          // "Backup service error: " prefix.
          Map<String, String> answer = logIn("localhost", "8008", "1", "admin", "example", "wrong");
          assertEquals("BAndR.Error.eMBoxException", answer.get(MSG));
          assertEquals("Backup service error: WS: login failed for admin.example", answer.get("message"));
          // With connection "1" both a clear and an SSL attempt fail and are reported, clear
          // first; with "2" only SSL is tried.
          answer = logIn("localhost", "9999", "1", "admin", "example", "secret");
          assertEquals("Backup service error: Clear connection failed: no backup service answers at localhost:9999;"
               + " SSL connection failed: no backup service answers at localhost:9999 over SSL", answer.get("message"));
          answer = logIn("localhost", "8008", "2", "admin", "example", "secret");
          assertEquals("Backup service error: SSL connection failed: no backup service answers at localhost:8008"
               + " over SSL", answer.get("message"));

          // Two successful logins, the second with an empty connection and context.
          assertEquals("BAndR.RestoreFileConfig", logIn().get("template"));
          assertEquals("BAndR.RestoreFileConfig", logIn("localhost", "8009", "", "sadmin", "", "backup").get("template"));
          // Both logins are cached, and the latest, at index 1, is the default. Its entry decodes
          // to server, port, user, the empty context, "false" and connection "2", although the
          // login sent an empty connection.
          answer = post();
          assertEquals("2", answer.get("eMBox.Credential.Count"));
          assertEquals("1", answer.get("eMBox.Credential.Default"));
          assertEquals(List.of("localhost", "8009", "sadmin", "", "false", "2"),
               List.of(BAndRUtil.lengthDecode(answer.get("eMBox.Credential.1"))));

          // Reusing cache entry 0 skips the login panel and makes that entry the default.
          answer = post(PANEL, "BAndR.BAndREMBoxServer", "ConnectionMode", "serverFromCache",
               "BAndR_Hidden_CachedCredentialIndex", "0");
          assertEquals("BAndR.RestoreFileConfig", answer.get("template"));
          assertEquals("8008", answer.get("BAndR_Hidden_Port"));
          answer = post();
          assertEquals("2", answer.get("eMBox.Credential.Count"));
          assertEquals("0", answer.get("eMBox.Credential.Default"));

          // Index 5 lies past the two cached entries, so the server panel comes back with an
          // error.
          answer = post(PANEL, "BAndR.BAndREMBoxServer", "ConnectionMode", "serverFromCache",
               "BAndR_Hidden_CachedCredentialIndex", "5");
          assertEquals("BAndR.BAndREMBoxServer", answer.get("template"));
          assertEquals("BAndR.Error.eMBoxCachedConnectionFailed", answer.get(MSG));
     }

     @Test
     public void restoreOptionsAreChecked() throws Exception
     {
          File log = logFile();
          // Before any login the session has no connection, so the options are refused.
          assertEquals("BAndR.InternalError.MissingEMBoxAccess", restore(log).get(MSG));
          logIn();
          // Each row is placed ahead of the helper's fields. An empty backup or log path replaces
          // the helper's own, and asking for roll-forward logs without naming a directory is
          // refused.
          String[][] cases = {
               { "BAndR_Hidden_BackupFile", "", "BAndR.Error.NoBackupFile" },
               { "BAndR_Hidden_LogFile", "", "BAndR.Error.NoLogFile" },
               { "BAndR_Hidden_RestoreRFLs", "true", "BAndR.Error.NoRFLDirectory" } };
          for (String[] c : cases)
          {
               Map<String, String> answer = restore(log, c[0], c[1]);
               assertEquals(c[2], "BAndR.RestoreFileConfig", answer.get("template"));
               assertEquals(c[2], answer.get(MSG));
          }

          // This passes the field checks but names an absent file, so the backup service's error,
          // code 2 with its text, comes back on the file config page.
          String missing = new File(s_files.getRoot(), "missing.bak").getPath();
          Map<String, String> answer = post(PANEL, "BAndR.RestoreOptions", "BAndR_Hidden_BackupFile", missing,
               "BAndR_Hidden_LogFile", log.getPath());
          assertEquals("BAndR.RestoreFileConfig", answer.get("template"));
          assertEquals("Server error: The backup service answered with error 2: The backup file " + missing
               + " does not exist.", answer.get("message"));
     }

     @Test
     public void restoreRunsToItsEnd() throws Exception
     {
          logIn();
          File log = logFile();
          // "TRUE" in capitals still turns the activation step on, as the expected lines show.
          // Each option adds one status line, in the order of the expected text.
          Map<String, String> answer = restore(log, "BAndR_Hidden_RestoreSecurityFiles", "true",
               "BAndR_Hidden_RestoreIncludeFiles", "true", "BAndR_Hidden_OpenDBAfterRestore", "true",
               "BAndR_Hidden_ActivateDBAfterVerify", "TRUE");
          assertEquals("BAndR.BAndREMBoxProgress", answer.get("template"));
          // The restore is under way and still active; its first status line reports the backup's
          // size.
          assertEquals("true", answer.get("BAndR.Active"));
          assertTrue(answer.get("BAndR.eMBox.Response.0").endsWith("(1234 bytes)."));

          // Posting the progress panel collects the remaining lines; the update interval sent here
          // is kept, as the later poll shows.
          answer = post(PANEL, "BAndR.BAndREMBoxProgress", "BAndR_Hidden_UpdateInterval", "7");
          assertEquals("false", answer.get("BAndR.Active"));
          String done = "Restored the security files.\nRestored the include files.\n"
               + "Opened the database after the restore.\nActivated the database after verifying it.\n"
               + "The restore has completed.";
          assertTrue(responses(answer).endsWith(done));
          // The log file holds exactly the lines shown to the user, in the same order.
          assertEquals(String.join("\n", Files.readAllLines(log.toPath())), responses(answer));
          answer = progress();
          assertEquals("7", answer.get("eMBox.UpdateInterval"));
          // Six lines: the start line, one for each of the four options, and the completion line.
          assertEquals(6, Integer.parseInt(answer.get("BAndR.eMBox.Response.Count")));
     }

     @Test
     public void restoreAsksForRollForwardLogs() throws Exception
     {
          logIn();
          File rfls = s_files.newFolder();
          new File(rfls, "00000001.log").createNewFile();
          new File(rfls, "00000002.log").createNewFile();
          // /no/such/dir does not exist, so the restore stops with an input question instead of
          // applying logs.
          restore(logFile(), "BAndR_Hidden_RestoreRFLs", "true", "BAndR_Hidden_RFLDirectory", "/no/such/dir");

          Map<String, String> answer = progress();
          assertEquals("question", answer.get("Progress_Type"));
          assertEquals("input", answer.get("Question_Type"));
          assertEquals("255", answer.get("Question_MaxInput"));
          // The answer names a directory holding two logs, so a list question follows; the
          // expected list has each 12-character file name after "12=", in sorted order.
          answer = progress(rfls.getPath());
          assertEquals("list", answer.get("Question_Type"));
          assertEquals("12=00000001.log12=00000002.log", answer.get("Question_List"));
          assertEquals("2", answer.get("Question_List_Count"));

          // Choosing the first log applies only that one before the restore completes.
          answer = progress("00000001.log");
          assertEquals("false", answer.get("BAndR.Active"));
          assertTrue(responses(answer).endsWith("\nApplied the roll-forward log 00000001.log.\nThe restore has completed."));
     }

     @Test
     public void restoreAsksBeforeOverwritingTheLog() throws Exception
     {
          logIn();
          File log = logFile();
          // An existing log file makes the restore ask before it starts.
          Files.writeString(log.toPath(), "earlier");
          Map<String, String> answer = restore(log);
          assertEquals("yesNo", answer.get("Question_Type"));
          assertTrue(answer.get("Question_Message").contains(log.getPath()));
          // No ends the run with a single line and leaves the file untouched.
          answer = progress("No");
          assertEquals("The restore was not started: the log file " + log + " was kept.", responses(answer));
          assertEquals("earlier", Files.readString(log.toPath()));

          // Yes runs the restore, which then writes the log over the earlier text.
          restore(log);
          answer = progress("Yes");
          assertEquals("false", answer.get("BAndR.Active"));
          assertTrue(Files.readString(log.toPath()).contains("The restore has completed."));

          // Cancel ends a restore that waits for an answer.
          Files.writeString(log.toPath(), "earlier");
          restore(log);
          // Cancel ends the restore that waits on the overwrite question, and the log keeps its
          // earlier text.
          answer = post(PANEL, "BAndR.BAndREMBoxProgress", NAV, "BAndRPB_Cancel");
          assertEquals("false", answer.get("BAndR.Active"));
          assertEquals("The restore was cancelled.", responses(answer));
          assertEquals("earlier", Files.readString(log.toPath()));

          // Back from a restore that waits, then a new one: the earlier listener hears no more.
          restore(log);
          // Keeps the listener of the waiting restore before Back leaves the progress panel.
          WSSubscriber earlier = task().getEMBoxListener();
          post(PANEL, "BAndR.BAndREMBoxProgress", NAV, "BAndRPB_Back");
          // logFile() gives a new path, so this restore starts at once without a question.
          assertEquals("BAndR.BAndREMBoxProgress", restore(logFile()).get("template"));
          assertNull(earlier.getMessage(false));
     }

     @Test
     public void navigationFollowsTheWizard() throws Exception
     {
          // Each row gives the panel posted with Back, then the panel that Back leads to; the
          // unknown BAndR.Other also goes back to the server panel.
          String[][] back = {
               { "BAndR.BAndREMBoxAuthenticate", "BAndR.BAndREMBoxServer" },
               { "BAndR.BAndREMBoxProgress", "BAndR.RestoreFileConfig" },
               { "BAndR.RestoreFileConfig", "BAndR.BAndREMBoxServer" },
               { "BAndR.RestoreOptions", "BAndR.RestoreFileConfig" },
               { "BAndR.Other", "BAndR.BAndREMBoxServer" } };
          for (String[] b : back)
          {
               assertEquals(b[0], b[1], post(PANEL, b[0], NAV, "BAndRPB_Back").get("template"));
          }
          // Without a navigation button, the file config panel moves on to the options panel.
          assertEquals("BAndR.RestoreOptions", post(PANEL, "BAndR.RestoreFileConfig").get("template"));
          // For another panel, the merge field names the template to show; without it, the host
          // reports the missing merge file.
          assertEquals("BAndR.RestoreFileConfig", post(PANEL, "BAndR.Other", "merge", "BAndR.RestoreFileConfig").get("template"));
          assertEquals("BAndR.InternalError.MergeFileMissing", post(PANEL, "BAndR.Other").get(MSG));

          // Back on the first panel closes the task instead of showing a page.
          assertEquals("closed", post(PANEL, "BAndR.BAndREMBoxServer", NAV, "BAndRPB_Back").get("task"));
          logIn();
          // Close ends the task after a login as well, and the reply carries no template.
          Map<String, String> answer = post(PANEL, "BAndR.RestoreOptions", NAV, "BAndRPB_Close");
          assertEquals("closed", answer.get("task"));
          assertFalse(answer.containsKey("template"));
          // The next request runs a new task, without the connection.
          assertEquals("BAndR.InternalError.MissingEMBoxAccess", restore(logFile()).get(MSG));
     }

     @Test
     public void unassignedTaskShowsTheFatalMessage() throws Exception
     {
          // A host of its own with no task assigned; stopping it in finally keeps a failed
          // assertion from leaving it running.
          Server host = ExampleHost.start(0, Set.of());
          try
          {
               // No fields are needed, because the fatal page comes before any panel is handled.
               Map<String, String> answer = post(host);
               assertEquals("Task not assigned", answer.get("fatal.title"));
               assertEquals("dev/GenFatal.jsp", answer.get("stylesheet"));
               assertFalse(answer.containsKey("template"));
          }
          finally
          {
               host.stop();
          }
     }
}
