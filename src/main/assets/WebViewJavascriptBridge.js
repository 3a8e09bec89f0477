(function() {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var SCHEME = 'yy://';
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var iframe = document.createElement('iframe');
    iframe.style.display = 'none';
    document.documentElement.appendChild(iframe);

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({ handlerName: handlerName, data: typeof data === 'string' ? data : JSON.stringify(data) }, responseCallback);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        iframe.src = SCHEME + '__QUEUE_MESSAGE__/';
    }

    function _fetchQueue() {
        var queue = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        iframe.src = SCHEME + 'return/_fetchQueue/' + encodeURIComponent(queue);
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }
        var reply;
        if (message.callbackId) {
            var responseId = message.callbackId;
            reply = function(responseData) {
                doSend({ responseId: responseId, responseData: typeof responseData === 'string' ? responseData : JSON.stringify(responseData) });
            };
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(event);
})();
