package bandrhost;

import com.novell.admin.bandr.BAndRConstants;
import com.novell.admin.bandr.BAndRRestore;
import com.novell.admin.bandr.BAndRStrings;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.emframe.dev.TaskContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example host: does the console's part for the restore wizard, and no more. It keeps one
 * BAndRRestore per HTTP session, runs it once per request with a TaskContext on that request,
 * and answers in plain text: the template to show next, the request properties sorted, one
 * key=value a line, the error message when one is set, and the fatal message when the task
 * refuses to run. Listens on 127.0.0.1 at the port given as its argument.
 */
public class ExampleHost extends HttpServlet
{
    /**
     * The gadget instance ID of the restore task, and the host's assignment of it to the user.
     */
    public static final String RESTORE_TASK = "BAndRRestore";

    private final NDSNamespace m_namespace;
    private final Set<String>  m_assignedTasks;

    public ExampleHost(Set<String> assignedTasks) throws Exception
    {
        m_namespace = new NDSNamespace();
        m_assignedTasks = assignedTasks;
    }

    public static void main(String[] args) throws Exception
    {
        // The argument is the port; assigning the restore task lets every TaskContext see it as
        // assigned, and join blocks until the server stops.
        start(Integer.parseInt(args[0]), Set.of(RESTORE_TASK)).join();
    }

    public static Server start(int port, Set<String> assignedTasks) throws Exception
    {
        // Binds the loopback address only, so the host answers no other machine.
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        // Session support is needed: each task lives in an HTTP session, and without it there is
        // no session for getSession to create.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(new ExampleHost(assignedTasks)), "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // GET and POST are handled alike.
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        HttpSession session = request.getSession(true);
        // One task per session, made on its first request and kept, so the wizard's state carries
        // from panel to panel.
        BAndRRestore task = (BAndRRestore) session.getAttribute(RESTORE_TASK);
        if (null == task)
        {
            task = new BAndRRestore();
            task.setGadgetInstanceID(RESTORE_TASK);
            session.setAttribute(RESTORE_TASK, task);
        }
        TaskContext taskContext = new TaskContext(request, m_namespace, m_assignedTasks);
        Properties properties = new Properties();
        boolean ran = task.execute(taskContext, properties);

        StringBuilder out = new StringBuilder();
        // An ended task is dropped, so the session's next request starts a new wizard.
        if (taskContext.isTaskEnded())
        {
            session.removeAttribute(RESTORE_TASK);
            out.append("task=closed\n");
        }
        // BANDR_TAG_MERGE wins when both template properties are set.
        String template = properties.getProperty(BAndRConstants.BANDR_TAG_MERGE,
            properties.getProperty(BAndRConstants.BANDR_TAG_MERGE_FILE));
        if (null != template)
            out.append("template=").append(template).append('\n');
        // Sorting the keys keeps the output order stable from one request to the next.
        for (Map.Entry<Object, Object> property : new TreeMap<>(properties).entrySet())
            out.append(property.getKey()).append('=').append(property.getValue()).append('\n');
        if (BAndRConstants.BANDR_ERR_ERROR.equals(properties.getProperty(BAndRConstants.BANDR_TAG_ERROR_STATUS)))
        {
            // A missing or non-numeric patch count throws NumberFormatException; setError writes
            // "0" or "1" along with the status.
            String[] patches = new String[Integer.parseInt(properties.getProperty(BAndRConstants.BANDR_TAG_ERROR_PATCHES))];
            for (int i = 0; i < patches.length; i++)
                patches[i] = properties.getProperty(BAndRConstants.BANDR_TAG_ERROR_PATCH_BASE + i);
            out.append("message=").append(BAndRStrings.getFormattedString(
                properties.getProperty(BAndRConstants.BANDR_TAG_ERROR_MSG_ID), patches, taskContext)).append('\n');
        }
        // Only when execute refused to run and the context holds a message.
        if (!ran && null != taskContext.getMessage())
        {
            out.append("fatal.title=").append(taskContext.getMessage()[1]).append('\n');
            out.append("fatal.message=").append(taskContext.getMessage()[2]).append('\n');
            out.append("stylesheet=").append(task.getModuleStylesheet()).append('\n');
        }
        response.setContentType("text/plain; charset=UTF-8");
        response.getWriter().write(out.toString());
    }
}
