package com.novell.emframe.dev;

import com.novell.admin.ns.nds.NDSNamespace;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's task context: what the host hands a task with one
 * request (the HTTP request, the directory, the tasks assigned to the user), and what the task
 * hands back (a message for the user, the end of the task).
 */
public class TaskContext
{
    private final HttpServletRequest m_httpRequest;
    private final NDSNamespace       m_ndsNamespace;
    final Set<String>                m_assignedTasks;
    String[]                         m_message;
    private boolean                  m_taskEnded;

    public TaskContext(HttpServletRequest httpRequest, NDSNamespace ndsNamespace, Set<String> assignedTasks)
    {
        m_httpRequest = httpRequest;
        m_ndsNamespace = ndsNamespace;
        m_assignedTasks = assignedTasks;
    }

    public HttpServletRequest getHttpServletRequest()
    {
        return m_httpRequest;
    }

    public NDSNamespace getNDSNamespace()
    {
        return m_ndsNamespace;
    }

    /**
     * The message set for the user: its type, title and text; or null.
     */
    public String[] getMessage()
    {
        return m_message;
    }

    public void endTask()
    {
        m_taskEnded = true;
    }

    public boolean isTaskEnded()
    {
        return m_taskEnded;
    }
}
