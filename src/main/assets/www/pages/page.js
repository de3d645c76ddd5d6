// What the native side calls on each page
var templateModel = { selectPage: function () {} };
function msgReceiverEventListener(message, fromPageId) { document.getElementById('msg').textContent = message; }
