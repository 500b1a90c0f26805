package com.novell.WebServiceSDK;

/**
 * Stand-in for the web service client's publisher: sends one event to the backup service
 * stand-in, or the answer to one of its questions.
 */
public class WSPublisher
{
    private final WebService m_client;
    private final String     m_event;
    private final String     m_params;

    WSPublisher(WebService client, String event, String params)
    {
        m_client = client;
        m_event = event;
        m_params = params;
    }

    public WSMessage publish() throws WSException
    {
        m_client.checkLogin();
        if ("novell.embox.dsbackup.performRestore".equals(m_event))
            return RestoreRun.start(m_client, m_params);
        if ("novell.embox.dsbackup.cancelOperation".equals(m_event))
        {
            if (null != m_client.m_restore)
                m_client.m_restore.cancel();
            return WSMessage.result(0, null);
        }
        throw new WSException("WS: unknown event " + m_event);
    }

    /**
     * Sends a question message back with its Answer element appended.
     */
    public void sendResponse(WSMessage question) throws WSException
    {
        m_client.checkLogin();
        if (question.isQuestion())
            question.m_restore.answer(question.getParamsElement());
    }
}
